/*
 * Mutable pair of answer strings, one held as right and one as error, set in the constructor and
 * changeable later.
 */
package com.evvirio.apexvideorecord.model;

public class AnswerBean {

    /**
     * Either may be null; nothing here checks them.
     */
    private String rightAnswer;
    private String errorAnswer;

    public AnswerBean(String rightAnswer, String errorAnswer) {
        this.rightAnswer = rightAnswer;
        this.errorAnswer = errorAnswer;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public String getErrorAnswer() {
        return errorAnswer;
    }

    public void setErrorAnswer(String errorAnswer) {
        this.errorAnswer = errorAnswer;
    }
}
