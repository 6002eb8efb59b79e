/*
 * Shows Android toasts through static helpers that route every call through one lazily created
 * instance, which holds no state of its own; the crash tip takes its text from StringUtils and
 * shows it as a long toast.
 */
package com.evvirio.apexvideorecord.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static volatile ToastUtil mInstance = null;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see only a fully
     * built instance, and the locked second check stops two threads from each creating one.
     */
    private static ToastUtil getInstance() {
        if (mInstance == null) {
            synchronized (ToastUtil.class) {
                if (mInstance == null) {
                    mInstance = new ToastUtil();
                }
            }
        }
        return mInstance;
    }

    private void shortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示短时间的通知消息
     *
     * @param context
     * @param text
     */
    public static void showShortToast(Context context, String text) {
        getInstance().shortToast(context, text);
    }

    private void longToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示通知信息
     *
     * @param context
     * @param text
     */
    public static void showLongToast(Context context, String text) {
        getInstance().longToast(context, text);
    }

    /**
     * 显示崩溃提示信息
     *
     * @param context
     */
    public static void showCrashTip(Context context) {
        ToastUtil.showLongToast(context, StringUtils.getCrashTip(context));
    }

}
