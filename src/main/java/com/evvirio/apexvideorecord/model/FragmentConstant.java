/*
 * Collects request paths, process-wide mutable session fields and integer result codes grouped
 * into nested classes by stage: room entry, recording steps, recording status, recognition and
 * upload. The non-final static fields are shared global state, so any class that assigns them
 * changes what every other reader sees.
 */
package com.evvirio.apexvideorecord.model;

public class FragmentConstant {
    /**
     * 请求路径
     **/
    public static final String DETECT_FACE_URL = "/ai/face/aiDetection";
    public static final String UPLOAD_FACE_COMPARE_PIC = "ai/record/uploadFacePic";
    public static final String DOWNLOAD_TTS_FILE = "/ai/record/file/download";
    public static final String DOWNLOAD_TTS_FILE_PATH = "/ai/record/downloadFormalTts";
    public static final String VIDEO_UPLOAD = "ai/record/videoUpload";
    public static final String VIDEO_RESUME_UPLOAD = "videoresumeupload";

    /**
     * These three stay null until some code assigns them, and reads before that get null.
     */
    public static String baseURL;
    public static String serialNo;
    public static String faceCompareImg;

    /**
     * Starts false and is reset only by an explicit assignment.
     */
    public static boolean isTested = false;
    /**
     * Defaults to 0 until assigned.
     */
    public static int aiTimeout;

    /**
     * 网络请求返回code
     */
    public static final int NET_ERROR = -88;                  //网络错误code
    public static final int NET_BACK_JSON_PARSE_ERROR = -78;  //返回数据解析错误
    public static final int NET_ERROR_RESULT = -1;            //有回包，但接受异常

    /**
     * Two numeric bands: 1000 to 1010 here and 2001 to 2013 below. The first band skips 1001, 1002
     * and 1004 to 1006.
     */
    public static final int APEXAIRecordResultCodeSuccess = 1000;
    public static final int APEXAIRecordResultCodeExit = 1003;
    public static final int APEXAIRecordResultCodeVideoIdNotFound = 1007;
    public static final int APEXAIRecordResultCodeUploadFail = 1008;        // 视频文件上传失败
    public static final int APEXAIRecordResultCodeSignatureFailure = 1009;  // 签名过期
    public static final int APEXAIRecordResultCodeParamsError = 1010;

    public static final int APEXAIRecordResultCodeErrorGenerateTTS = 2001;
    public static final int APEXAIRecordResultCodeErrorDownloadTTS = 2002;
    public static final int APEXAIRecordResultCodeUploadFaceData = 2003;
    public static final int APEXAIRecordResultCodeSDKError = 2004;
    public static final int APEXAIRecordResultCodeErrorAudioOccupation = 2005;
    public static final int APEXAIRecordResultCodeErrorBackground = 2006;
    public static final int APEXAIRecordResultCodeErrorAudioInterruption = 2007;
    public static final int APEXAIRecordResultCodeErrorTTSPlay = 2008;
    public static final int APEXAIRecordResultCodeRTSRecord = 2009;
    public static final int APEXAIRecordResultCodeRTSEndText = 2010;
    public static final int APEXAIRecordResultCodeRTSWrongText = 2011;
    public static final int APEXAIRecordResultCodeErrorCapture = 2012;
    public static final int APEXAIRecordResultCodeAIFail = 2013;

    /**
     * Holds only a default step of 0.
     */
    public static class EnterRoomStep {
        public static final int STEP_DEFAULT = 0;
    }

    /**
     * 0 marks start, 1 success, and -1 to -5 each name a distinct failure kind.
     */
    public static class EnterRoomCode {
        public static final int CODE_START = 0;
        public static final int CODE_SUCCESS = 1;
        public static final int CODE_FAILED = -1;
        public static final int CODE_GET_INFO_ERROR = -2;
        public static final int CODE_DOWNLOAD_AUDIO_FILE_ERROR = -3;
        public static final int CODE_UPLOAD_FACE_PIC_SERVER_ERROR = -4;
        public static final int CODE_UPLOAD_FACE_PIC_ERROR = -5;
    }

    /**
     * 问答录制步骤
     */
    public static class RecordStep {
        /**
         * Consecutive step values 0 to 8, with 0 as the default.
         */
        public static final int STEP_DEFAULT = 0;
        public static final int STEP_ANSWER = 1;
        public static final int STEP_FACE_COMPARE = 2;
        public static final int STEP_VIDEO_PAUSE = 3;
        public static final int STEP_ROUTE_CHANGE = 4;
        public static final int STEP_PHONE_INCOME = 5;
        public static final int STEP_APP_BACKGROUND = 6;
        public static final int STEP_TTS_ERROR = 7;
        public static final int STEP_AUDIO_FOCUS = 8;
    }

    /**
     * 问答录制result code
     */
    public static class RecordStatusCode {
        /**
         * Shares 0 and 1 with EnterRoomCode, so a bare int does not show which group it came from.
         */
        public static final int CODE_START = 0;
        public static final int CODE_SUCCESS = 1;

        /**
         * Face check failures use the -21000 to -21005 range.
         */
        public static final int CODE_FACE_COMPARE_OUT = -21000;
        public static final int CODE_FACE_COMPARE_OVER = -21001;
        public static final int CODE_FACE_COMPARE_ERROR = -21002;
        public static final int CODE_FACE_COMPARE_LIVE_ERROR = -21003;
        public static final int CODE_FACE_COMPARE_OTHER_ERROR = -21004;
        public static final int CODE_MULTI_FACE_IN_FRAME = -21005;

        /**
         * These are the failure codes -21002 and -21003 with the sign flipped. The names end in
         * PASS.
         */
        public static final int CODE_FACE_COMPARE_ERROR_PASS = 21002;
        public static final int CODE_FACE_COMPARE_LIVE_ERROR_PASS = 21003;

        public static final int CODE_EXIT = -22001;

        /**
         * No constant uses -22002 between the exit and record-failed codes.
         */
        public static final int CODE_RECORD_FAILED = -22003;
        public static final int CODE_PHONE_CALLING = -22004;

        public static final int CODE_OVER_PAUSE = -22005;

        public static final int CODE_TIME_OVER_PAUSE = -22006;

        /**
         * TTS problems sit in their own -22100 range.
         */
        public static final int CODE_TTS_FILE_NOT_EXIST = -22100;
        public static final int CODE_TTS_ERROR_OTHER = -22101;
    }

    public static class RecognizeResultCode {
        /**
         * Success is 1 and skip is 2. The codes 10002 and 10003 below are positive twins of -10002
         * and -10003.
         */
        public static final int CODE_SUCCESS = 1;
        public static final int CODE_ANSWER_NOT_MATCH_BUT_PASS = 10002;
        public static final int CODE_ANSWER_IS_EMPTY_BUT_PASS = 10003;
        public static final int CODE_SKIP = 2;

        /**
         * Negative values -10000 to -10004 are the non-pass recognition outcomes.
         */
        public static final int CODE_OTHERS = -10000;
        public static final int CODE_SDK_USE_ERROR = -10001;
        public static final int CODE_ANSWER_NOT_MATCH = -10002;
        public static final int CODE_ANSWER_IS_EMPTY = -10003;
        public static final int CODE_ANSWER_IS_MGC = -10004;
    }

    /**
     * 上传视频文件result code
     */
    public static class UploadFileCode {
        /**
         * Failure codes pair up: the -3000x form ends in EXIT and the -3100x form in AGAIN. The
         * last digit gives the kind: 1 server, 2 upload, 3 prepare, 4 others. For example, -30002
         * and -31002 are both upload failures and differ only by 1000.
         */
        public static final int CODE_START = 0;
        public static final int CODE_SUCCESS = 1;
        public static final int CODE_PREPARE_UPLOAD_FAILED_EXIT = -30003;
        public static final int CODE_PREPARE_UPLOAD_FAILED_AGAIN = -31003;
        public static final int CODE_UPLOAD_FAILED_EXIT = -30002;
        public static final int CODE_UPLOAD_FAILED_AGAIN = -31002;
        public static final int CODE_UPLOAD_FAILED_OTHERS_EXIT = -30004;
        public static final int CODE_UPLOAD_FAILED_OTHERS_AGAIN = -31004;
        public static final int CODE_UPLOAD_FAILED_SERVER_EXIT = -30001;
        public static final int CODE_UPLOAD_FAILED_SERVER_AGAIN = -31001;
    }

    /**
     * Holds only a default step of 0.
     */
    public static class UploadStep {
        public static final int STEP_DEFAULT = 0;
    }
}
