/*
 * String constants for field-name keys such as "serialNo" and "aiTimeout", plus two Chinese label
 * texts. Several values match OrderModel field names, for example syhs, hs, frequency, startTime
 * and endTime.
 */
package com.evvirio.apexvideorecord.model;

public class KeyConstant {
    public static final String MaxWrongAnswerCount = "maxWrongAnswerCount";
    public static final String AnswerRetryTimes = "answerRetryTimes";
    public static final String Frequency = "frequency";
    public static final String AiTipsConfig = "aiTipsConfig";
    public static final String DetectedErrorMaxNum = "detectedErrorMaxNum";
    public static final String SYHS = "syhs";
    public static final String HS = "hs";
    public static final String FACE_PIC = "facePic";
    /**
     * OrderModel spells its field aiTimeOut with a capital O, so the two spellings differ.
     */
    public static final String AI_TIMEOUT = "aiTimeout";

    public static final String ImageFile = "imageFile";
    public static final String DATA = "data";
    public static final String CODE = "code";
    public static final String NOTE = "note";
    public static final String SerialNo = "serialNo";
    public static final String DETECTED_ERROR_NUM = "detectedErrorNum";

    public static final String Key = "key";
    public static final String OrderNo = "orderNo";
    public static final String I_START_TIME = "startTime";
    public static final String I_END_TIME = "endTime";

    /**
     * Chinese display texts meaning "exit" and "tip", unlike the other constants, which are key
     * names.
     */
    public static final String ExitText = "退出";
    public static final String TipsTitle = "提示";
    public static final String VIDEO_POINTS = "videoPoints";
    public static final String SYNTHETIC_VIDEO = "isSyntheticVideo";

    /**
     * Watermark and WaterMark hold the same value, so either name gives the same key.
     */
    public static final String Watermark = "watermark";
    public static final String WaterMark = "watermark";
    public static final String TTS = "tts";
}
