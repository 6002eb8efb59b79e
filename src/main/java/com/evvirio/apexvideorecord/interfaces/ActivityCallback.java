package com.evvirio.apexvideorecord.interfaces;

/**
 * Callback from the recording flow back to the hosting activity.
 */
public interface ActivityCallback {
    /**
     * @param code 返回码
     * @param result 返回内容
     */
    void onCallback(int code, String result);

    /**
     * 返回按钮事件
     */
    void onBackEvent();
}
