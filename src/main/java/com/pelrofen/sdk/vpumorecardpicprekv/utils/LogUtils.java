/*
 * Static logging helper that writes to Android's Log under one shared tag and prefixes each
 * message with the file name, method name and line number of a stack frame. The level wrappers v,
 * d, i, w, e and wtf return at once unless output was switched on with setShowLog. Otherwise they
 * store their level in the shared loglevel field and call log, which joins its arguments and
 * chooses the Log method from that field. logShow builds and dispatches the same way but skips the
 * on/off check, so it prints at whatever level the last wrapper call left, or d if none ran. All
 * state is static and shared by every caller.
 */
package com.pelrofen.sdk.vpumorecardpicprekv.utils;

import android.util.Log;

/**
 * log类
 *
 */
public class LogUtils {

    public enum LogLevel {
        v, d, i, e, w, wtf
    }

    /**
     * Set by each level wrapper just before it calls log. log and logShow both read it to pick the
     * Log method, and the value persists between calls.
     */
    private static LogLevel loglevel = LogLevel.d;
    private static String TAG = "LogUtils_Pelrofen";
    /**
     * Off by default, so every call except logShow writes nothing until setShowLog(true) is
     * called.
     */
    private static boolean showLog = false;
    /**
     * Written by getMethodNames and read by createLog right after, so the capture must happen
     * before the message is formatted.
     */
    private static String className;
    private static String methodName;
    private static int lineNumber;

    private LogUtils() {

    }

    /**
     * Create the Log information
     */
    private static String createLog(String log) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        buffer.append(className);
        buffer.append(":");
        buffer.append(methodName);
        buffer.append(":");
        buffer.append(lineNumber);
        buffer.append("]");
        buffer.append(log);
        return buffer.toString();
    }

    public static void d(String content) {
        if (!isDebuggable()) {
            return;
        }
        // The level is stored before log runs, so it also applies to any later logShow call.
        loglevel = LogLevel.d;
        log(content);
    }

    public static void e(String content) {
        if (!isDebuggable()) {
            return;
        }
        loglevel = LogLevel.e;
        log(content);
    }

    /**
     * Get the file name / method name / line number
     */
    private static void getMethodNames(StackTraceElement[] sts) {
        // Index 0 is the frame that created the Throwable (log or logShow), so index 1 is the
        // frame that called it. When the call comes through a level wrapper, that frame is the
        // wrapper itself.
        className = sts[1].getFileName();
        methodName = sts[1].getMethodName();
        lineNumber = sts[1].getLineNumber();
    }

    public static String getTAG() {
        return TAG;
    }

    public static void i(String content) {
        if (!isDebuggable()) {
            return;
        }
        loglevel = LogLevel.i;
        log(content);
    }

    /**
     * Whether log output is enabled.
     */
    public static boolean isDebuggable() {
        return LogUtils.isShowLog();
    }

    /**
     * @return the showLog
     */
    public static boolean isShowLog() {
        return showLog;
    }

    public static void log(Object... content) {
        if (!isDebuggable()) {
            return;
        }
        StringBuffer log = new StringBuffer();
        // A null varargs array gives an empty body. Each null element prints as "null" and every
        // element is followed by one space, so log("a", null) gives "a null ".
        if (content != null) {
            for (int i = 0; i < content.length; i++) {
                Object[] temp = content.clone();
                if (temp[i] != null) {
                    log.append(temp[i].toString());
                } else {
                    log.append("null");
                }
                log.append(" ");
            }
        }
        // The Throwable is created inside log so that its first frame is log itself, which the
        // index used in getMethodNames relies on.
        getMethodNames(new Throwable().getStackTrace());
        if (loglevel == LogLevel.v) {
            Log.v(getTAG(), createLog(log.toString()));
        } else if (loglevel == LogLevel.d) {
            Log.d(getTAG(), createLog(log.toString()));
        } else if (loglevel == LogLevel.i) {
            Log.i(getTAG(), createLog(log.toString()));
        } else if (loglevel == LogLevel.e) {
            Log.e(getTAG(), createLog(log.toString()));
        } else if (loglevel == LogLevel.w) {
            Log.w(getTAG(), createLog(log.toString()));
        } else if (loglevel == LogLevel.wtf) {
            Log.wtf(getTAG(), createLog(log.toString()));
        }
    }

    /**
     * Log output, always stay open.
     */
    public static void logShow(Object... content) {
        StringBuffer log = new StringBuffer();
        if (content != null) {
            for (int i = 0; i < content.length; i++) {
                Object[] temp = content.clone();
                if (temp[i] != null) {
                    log.append(temp[i].toString());
                } else {
                    log.append("null");
                }
                log.append(" ");
            }
        }
        // Same frame capture as in log. The level used is the one last stored by a wrapper, d by
        // default.
        getMethodNames(new Throwable().getStackTrace());
        if (loglevel == LogLevel.v) {
            Log.v(getTAG(), createLog(log.toString()));
        } else if (loglevel == LogLevel.d) {
            Log.d(getTAG(), createLog(log.toString()));
        } else if (loglevel == LogLevel.i) {
            Log.i(getTAG(), createLog(log.toString()));
        } else if (loglevel == LogLevel.e) {
            Log.e(getTAG(), createLog(log.toString()));
        } else if (loglevel == LogLevel.w) {
            Log.w(getTAG(), createLog(log.toString()));
        } else if (loglevel == LogLevel.wtf) {
            Log.wtf(getTAG(), createLog(log.toString()));
        }
    }

    /**
     * @param showLog the showLog to set
     */
    public static void setShowLog(boolean showLog) {
        LogUtils.showLog = showLog;
    }

    public static void setTAG(String TAG) {
        LogUtils.TAG = TAG;
    }

    public static void v(String content) {
        if (!isDebuggable()) {
            return;
        }
        loglevel = LogLevel.v;
        log(content);
    }

    public static void w(String content) {
        if (!isDebuggable()) {
            return;
        }
        loglevel = LogLevel.w;
        log(content);
    }

    public static void wtf(String content) {
        if (!isDebuggable()) {
            return;
        }
        loglevel = LogLevel.wtf;
        log(content);
    }
}
