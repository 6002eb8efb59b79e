package cn.com.selmelin.android.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Writes a log file for each uncaught exception: the time, the device, the listener's extended
 * info and the stack trace, named by the listener. Then hands the exception on to the handler that
 * was the default before init (on Android, the one that ends the process).
 */
public class CrashLogHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashLogHandler";
    private static final CrashLogHandler INSTANCE = new CrashLogHandler();

    public interface CrashLogListener {
        String getLogFileName(Throwable throwable, Date date);

        Map<String, String> getExtendInfo();

        void beforeHandlerException(CrashLogHandler handler, Thread thread, Throwable throwable);

        void afterHandlerException(CrashLogHandler handler, File logFile);
    }

    private Context mContext;
    private CrashLogListener mListener;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashLogHandler() {
    }

    public static CrashLogHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
        }
    }

    public void setLogListener(CrashLogListener listener) {
        mListener = listener;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (mListener != null) {
            mListener.beforeHandlerException(this, thread, throwable);
        }
        File logFile = mContext == null ? null : writeLog(thread, throwable);
        if (mListener != null) {
            mListener.afterHandlerException(this, logFile);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        } else {
            // What a thread without any handler does: print and end the thread.
            throwable.printStackTrace();
        }
    }

    private File writeLog(Thread thread, Throwable throwable) {
        Date date = new Date();
        String name = mListener != null ? mListener.getLogFileName(throwable, date) : null;
        if (name == null || name.isEmpty()) {
            name = String.valueOf(date.getTime());
        }
        File dir = new File(mContext.getFilesDir(), "crash");
        File file = new File(dir, name + ".log");
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create " + dir);
            return null;
        }
        try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
            out.println("time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(date));
            out.println("thread=" + thread.getName());
            out.println("brand=" + Build.BRAND);
            out.println("model=" + Build.MODEL);
            out.println("release=" + Build.VERSION.RELEASE);
            out.println("sdk=" + Build.VERSION.SDK_INT);
            Map<String, String> info = mListener != null ? mListener.getExtendInfo() : null;
            if (info != null) {
                for (Map.Entry<String, String> e : info.entrySet()) {
                    out.println(e.getKey() + "=" + e.getValue());
                }
            }
            out.println();
            throwable.printStackTrace(out);
        } catch (Exception e) {
            Log.e(TAG, "cannot write " + file, e);
            return null;
        }
        return file;
    }
}
