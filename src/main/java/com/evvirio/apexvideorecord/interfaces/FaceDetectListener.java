/*
 * Reports a face detection outcome: success with a result string, or failure with a string code
 * and description.
 */
package com.evvirio.apexvideorecord.interfaces;

public interface FaceDetectListener {
    /**
     * Seven failure categories; the callbacks below take string codes, not this enum.
     */
    public enum FaceDetectResults {
        FaceOutBox,
        MultiPerson,
        LiveDetectFail,
        FaceMatchFail,
        EyeCover,
        TooClose,
        OtherError
    }

    /**
     * 人脸检测成功回调
     */
    void onFaceDetectSuccess(String result);
    /**
     * 人脸检测失败回调
     * @param errorCode 错误码
     * @param errorStr  错误描述
     */
    void onFaceDetectFailed(String errorCode, String errorStr);
}
