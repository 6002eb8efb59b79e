/*
 * Holds one shared instance that callers reach through getSendLogUtils or setContext. Each
 * per-stage method forwards its order number, serial number, status and HTTP callback to
 * sendCommonLogs, adding a fixed RecordState stage.
 */
package com.evvirio.apexvideorecord.utils;

import android.content.Context;

import com.evvirio.apexvideorecord.interfaces.HttpInterface;
import com.evvirio.apexvideorecord.model.RecordState;

public class SendLogUtils {

    public static SendLogUtils getSendLogUtils() {
        return Singleton.instance;
    }

    private Context mContext;

    /**
     * Replaces the context held by the single shared instance, so it affects every holder of that
     * instance. Returning the instance allows chained calls.
     */
    public SendLogUtils setContext(Context context) {
        mContext = context;
        return getSendLogUtils();
    }

    public void sendLogsInEnterRoom(String orderNo, int serialNo, int status, HttpInterface netRequest) {
        sendCommonLogs(orderNo, RecordState.ENTERROOM, serialNo, status, netRequest);
    }

    public void sendLogsInVideoDebug(String orderNo, int serialNo, int status, HttpInterface netRequest) {
        sendCommonLogs(orderNo, RecordState.VIDEODEBUGGING, serialNo, status, netRequest);
    }

    public void sendLogsInVideoRecord(String orderNo, int serialNo, int status, HttpInterface netRequest) {
        sendCommonLogs(orderNo, RecordState.VIDEORECORD, serialNo, status, netRequest);
    }

    public void sendLogsInVideoUpload(String orderNo, int serialNo, int status, HttpInterface netRequest) {
        sendCommonLogs(orderNo, RecordState.VIDEOUPLOAD, serialNo, status, netRequest);
    }

    public void sendLogsInVideoReUpload(String orderNo, int serialNo, int status, HttpInterface netRequest) {
        sendCommonLogs(orderNo, RecordState.VIDEOREUPLOAD, serialNo, status, netRequest);
    }

    public synchronized void sendCommonLogs(String orderNo, RecordState state, int serialNo, int status, HttpInterface netRequest) {

    }

    /**
     * The holder class is initialised on the first getSendLogUtils call, and the JVM's class
     * initialisation makes that creation happen once even across threads.
     */
    private static class Singleton {
        private static final SendLogUtils instance = new SendLogUtils();
    }
}
