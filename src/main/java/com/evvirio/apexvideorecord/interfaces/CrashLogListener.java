package com.evvirio.apexvideorecord.interfaces;

import cn.com.selmelin.android.utils.CrashLogHandler;

import java.io.File;
import java.util.Date;
import java.util.Map;

/**
 * Hooks called around CrashLogHandler's handling of an uncaught exception.
 */
public interface CrashLogListener {
    /**
     * crash异常处理之后回调
     * @param crashHandler CrashLogHandler
     * @param crashFile crash日志文件
     */
    void afterHandlerException(CrashLogHandler crashHandler,File crashFile);

    /**
     * crash异常处理之前回调
     * @param crashHandler CrashLogHandler
     * @param t thread
     * @param e Throwable
     */
    void beforeHandlerException(CrashLogHandler crashHandler,Thread t,Throwable e);

    /**
     * Extra key/value pairs supplied by the implementer for the crash log.
     */
    Map<String,String> getExtendInfo();

    /**
     * Chooses the crash log file name from the exception and the time it was caught.
     */
    String getLogFileName(Throwable throwable, Date date);
}
