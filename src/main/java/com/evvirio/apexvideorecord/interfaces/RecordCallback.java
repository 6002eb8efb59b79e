package com.evvirio.apexvideorecord.interfaces;

/**
 * Final outcome of a recording, with the video URL on success.
 */
public interface RecordCallback {
    /**
     * 视频录制结果回调
     * @param errorCode 录制返回码
     * @param url 视频URL
     */
    void onRecordResult(int errorCode, String url);
}
