/*
 * Provides three React Native checks, for emulator, root and hook detection, each reporting a
 * boolean through its callback. When a check finds a problem, it also posts a non-cancelable alert
 * on the UI thread. That alert's only button finishes the current activity. The React context is
 * kept in a static field, which the shared cancelClick listener reads at click time.
 */
package com.evvirio.gtxt;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.com.selmelin.android.tools.CheckHookTools;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.io.DataOutputStream;

public class CheckRunEnvironment extends ReactContextBaseJavaModule {

    public static final String TAG = "CheckRunEnvironment";
    /**
     * Static and overwritten by each constructor call, so the last created module's context is the
     * one every dialog and cancelClick use.
     */
    private static ReactApplicationContext context;
    private final AppManager appManager = AppManager.getAppManager();
    // 点击确定后关闭当前页面
    private DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The activity is looked up when the button is pressed, not when the dialog is built.
            context.getCurrentActivity().finish();
        }
    };

    public CheckRunEnvironment(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        return "CheckRunEnvironment";
    }

    @ReactMethod
    public void hasSimulator(Callback callback) {
        boolean isSimulator = false;
        if (EmulatorDetectUtil.isEmulator(context)) {
            isSimulator = true;
            // The callback below runs without waiting for the dialog, so JS may receive true
            // before the alert appears.
            UiThreadUtil.runOnUiThread(() -> new AlertDialog.Builder(context.getCurrentActivity())
                    .setTitle("提示")
                    .setMessage("当前是模拟器环境，不允许使用APP，请退出！")
                    .setPositiveButton("确定", cancelClick).setCancelable(false).show()
            );
        }
        callback.invoke(isSimulator);
    }

    @ReactMethod
    public void hasRoot(Callback callback) {
        Process process = null;
        DataOutputStream os = null;
        try {
            String cmd = "su";
            // Root is inferred from running su: if no su binary can be started, exec throws and
            // the catch reports false.
            process = Runtime.getRuntime().exec(cmd);
            os = new DataOutputStream(process.getOutputStream());
            // Writing exit makes a started su shell end at once, so waitFor returns its exit
            // status instead of waiting on an open shell.
            os.writeBytes("exit\n");
            os.flush();
            int exitValue = process.waitFor();
            // Exit status 0 means su ran and exited normally, taken here as rooted; any other
            // status reports false.
            if (exitValue == 0) {
                UiThreadUtil.runOnUiThread(() ->
                        new AlertDialog.Builder(context.getCurrentActivity())
                                .setTitle("提示")
                                .setMessage("该手机ROOT已被解锁,不允许使用APP，请退出!")
                                .setPositiveButton("确定", cancelClick).setCancelable(false).show());
                callback.invoke(true);
            } else {
                callback.invoke(false);
            }
        } catch (Exception e) {
            // Any failure, including an interrupted waitFor, counts as not rooted.
            callback.invoke(false);
        } finally {
            // The stream and process are released whatever the outcome, and errors while releasing
            // are only printed.
            try {
                if (os != null) {
                    os.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @ReactMethod
    public void hasHook(Callback callback) {
        boolean isHook = false;
        // The || chain stops at the first true result, and any true result marks the app as
        // hooked.
        if (CheckHookTools.findHookAppFile() || CheckHookTools.findHookAppFile() || CheckHookTools.findHookStack()) {
            isHook = true;
            UiThreadUtil.runOnUiThread(() -> new AlertDialog.Builder(context.getCurrentActivity())
                    .setTitle("提示")
                    .setMessage("该APP被Hook注入，不允许使用APP，请退出！")
                    .setPositiveButton("确定", cancelClick).setCancelable(false).show());
        }
        callback.invoke(isHook);
    }
}
