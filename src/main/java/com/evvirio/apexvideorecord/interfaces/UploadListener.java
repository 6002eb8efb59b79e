package com.evvirio.apexvideorecord.interfaces;

import org.json.JSONObject;

/**
 * Upload lifecycle: start, then any number of progress reports, ending in success or error.
 */
public interface UploadListener {
    void start();

    /**
     * @param response 返回服务端内容
     */
    void success(JSONObject response);
    /**
     * @param response 返回服务端内容
     * @param errorCode 错误码
     * @param errorStr 错误描述
     */
    void error(JSONObject response, int errorCode, String errorStr);
    void progress(float progress);
}
