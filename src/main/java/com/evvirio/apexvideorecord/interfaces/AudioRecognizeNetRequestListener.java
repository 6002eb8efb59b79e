package com.evvirio.apexvideorecord.interfaces;

import org.json.JSONObject;

/**
 * Receives the outcome of an audio recognition request; result may carry the server body on
 * failure too.
 */
public interface AudioRecognizeNetRequestListener {
    /**
     * @param errorCode 网络请求状态码
     * @param errorStr  网络请求状态描述
     * @param result    返回体
     */
    void onResult(int errorCode, String errorStr, JSONObject result);
}
