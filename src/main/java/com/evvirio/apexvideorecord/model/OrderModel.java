/*
 * Mutable bean for one order, holding identifiers, a file URL, limits, timing and answer data,
 * with plain getters and setters that do no validation. Unset String fields read as null and
 * numeric fields read as 0.
 */
package com.evvirio.apexvideorecord.model;

public class OrderModel {

    private int id;
    private String orderNo;
    private String serialNo;
    private String fileUrl;
    private String syhs;
    private String hs;
    /**
     * Kept as a String even though it names a maximum count, so callers must parse it before any
     * numeric comparison.
     */
    private String detectedErrorMaxNum;
    /**
     * An int that defaults to 0 when never set.
     */
    private int aiTimeOut;
    private String aiTipsConfig;
    private String watermark;

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getAiTimeOut() {
        return aiTimeOut;
    }

    public void setAiTimeOut(int aiTimeOut) {
        this.aiTimeOut = aiTimeOut;
    }

    /**
     * Declared after its accessors; it still defaults to 0 like the other int fields.
     */
    private int frequency;

    private int answerRetryTimes;
    private int maxWrongAnswerCount;
    /**
     * Both default to 0. The class neither enforces nor checks that endTime is not before
     * startTime.
     */
    private long startTime;
    private long endTime;
    private String answerText;
    private String recordTimePoint;
    /**
     * Also a String despite naming a count, so it needs parsing the same way as
     * detectedErrorMaxNum.
     */
    private String faceDetectErrorCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getSyhs() {
        return syhs;
    }

    public void setSyhs(String syhs) {
        this.syhs = syhs;
    }

    public String getHs() {
        return hs;
    }

    public void setHs(String hs) {
        this.hs = hs;
    }

    public String getDetectedErrorMaxNum() {
        return detectedErrorMaxNum;
    }

    public void setDetectedErrorMaxNum(String detectedErrorMaxNum) {
        this.detectedErrorMaxNum = detectedErrorMaxNum;
    }

    public String getAiTipsConfig() {
        return aiTipsConfig;
    }

    public void setAiTipsConfig(String aiTipsConfig) {
        this.aiTipsConfig = aiTipsConfig;
    }

    public int getAnswerRetryTimes() {
        return answerRetryTimes;
    }

    public void setAnswerRetryTimes(int answerRetryTimes) {
        this.answerRetryTimes = answerRetryTimes;
    }

    public int getMaxWrongAnswerCount() {
        return maxWrongAnswerCount;
    }

    public void setMaxWrongAnswerCount(int maxWrongAnswerCount) {
        this.maxWrongAnswerCount = maxWrongAnswerCount;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public String getRecordTimePoint() {
        return recordTimePoint;
    }

    public void setRecordTimePoint(String recordTimePoint) {
        this.recordTimePoint = recordTimePoint;
    }

    public String getFaceDetectErrorCount() {
        return faceDetectErrorCount;
    }

    public void setFaceDetectErrorCount(String faceDetectErrorCount) {
        this.faceDetectErrorCount = faceDetectErrorCount;
    }

    public String getWatermark() {
        return watermark;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    /**
     * Lists id through recordTimePoint but leaves out aiTimeOut, aiTipsConfig, watermark and
     * faceDetectErrorCount.
     */
    @Override
    public String toString() {
        return "OrderModel{" +
                "id=" + id +
                ", orderNo='" + orderNo + '\'' +
                ", serialNo='" + serialNo + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", syhs='" + syhs + '\'' +
                ", hs='" + hs + '\'' +
                ", detectedErrorMaxNum='" + detectedErrorMaxNum + '\'' +
                ", frequency=" + frequency +
                ", answerRetryTimes=" + answerRetryTimes +
                ", maxWrongAnswerCount=" + maxWrongAnswerCount +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", answerText='" + answerText + '\'' +
                ", recordTimePoint='" + recordTimePoint + '\'' +
                '}';
    }
}
