/*
 * Bridges fingerprint authentication to React Native JavaScript in two modes.
 * requestAuthentication reports each step as a "requestAuthentication" device event carrying code,
 * errorCode and note. showLocalAuthentication shows an animated dialog and settles the Promise it
 * was given. When the system chooses to fall back, or the user does, the system device-credential
 * screen is started with request code 700, and its outcome comes back through onActivityResult.
 * Shared fields carry state between calls and callbacks: the pending promise, the mode flag, the
 * cancel flag, the dialog, and the animation handler and cells.
 */
package com.selmelin.apexfingerprintgesturesdk.localauthentication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.selmelin.apexfingerprintgesturesdk.R;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Map;

import javax.annotation.Nullable;

public class RNLocalAuthentication extends ReactContextBaseJavaModule implements ActivityEventListener {

    /**
     * Ties the credential screen started in showAuthenticationScreen to onActivityResult; activity
     * results with any other request code are ignored.
     */
    private final static int BSS_REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 700;
    /**
     * Set only by showLocalAuthentication and cleared once it is resolved or rejected, so each
     * promise settles at most once.
     */
    private Promise promise;
    /**
     * Chooses the result channel when no promise is pending: only event mode (false) emits events
     * from the credential screen result.
     */
    private boolean isCustomUI;
    /**
     * Created lazily on the UI thread, then reused to step the highlight animation of the custom
     * dialog.
     */
    private Handler handler;
    /**
     * The five highlight cells of the most recently built dialog, refilled by initView each time a
     * dialog is created.
     */
    TextView[] tv = new TextView[5];
    /**
     * Animation step counter; the highlighted cell is postion % 5.
     */
    private int postion = 0;
    /**
     * Set true before a deliberate FingerprintUtil.cancel() so that the error callback which may
     * follow does not open the credential screen; reset when a new scan starts.
     */
    private boolean isClickCancel = false;
    AlertDialog dialog;
    private ReactApplicationContext reactContext;

    public RNLocalAuthentication(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registration is needed for onActivityResult to receive the credential screen result.
        reactContext.addActivityEventListener(this);
        this.reactContext = reactContext;
    }

    @Override
    public @Nullable
    Map getConstants() {
        // Exposes the event name to JavaScript under a constant key; the value must match the name
        // used in sendEvent.
        return MapBuilder.<String, Object>of(
                "requestAuthenticationListener",
                "requestAuthentication"
        );
    }

    private void sendEvent(final WritableMap resultMap) {
        // The emit is posted to the UI thread, so callers on any thread can report results.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("requestAuthentication", resultMap);
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

        if (requestCode == BSS_REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS) {
            // code = 1 成功
            WritableMap map = Arguments.createMap();
            // Pre-filled as success (code 1, errorCode 0); the cancel branch overwrites these.
            map.putInt("code", 1);
            map.putInt("errorCode", 0);
            map.putString("note", "");
            // On success, a pending promise from the custom dialog is resolved; otherwise an event
            // is sent only in event mode, and nothing is reported in custom mode once the promise
            // is gone.
            if (resultCode == Activity.RESULT_OK) {
                if (promise != null) {
                    promise.resolve("");
                } else {
                    if (!isCustomUI) {
                        // 事件方式
                        map.putString("note", "识别成功");
                        sendEvent(map);
                    }
                }
            } else {
                // Any result other than RESULT_OK, such as backing out of the screen, counts as a
                // cancel and also stops any running scan.
                isClickCancel = true;
                FingerprintUtil.cancel();
                if (promise != null) {
                    promise.reject("-1", "");
                } else {
                    if (!isCustomUI) {
                        // Event mode reports a user cancel as code -2, separate from the -1 used
                        // for failures.
                        map.putInt("code", -2);
                        map.putInt("errorCode", 0);
                        map.putString("note", "用户取消");
                        sendEvent(map);
                    }
                }
            }
            // Cleared in both branches so a later result cannot settle the same promise again.
            promise = null;
        }


    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @ReactMethod
    public void checkDeviceSupportLocalAuthentication(Callback callback) {
        // Starts as success, and each failed check overwrites all three fields, so the last
        // failure wins. Example: no hardware and no enrolled fingerprints gives errorCode -12, not
        // -10.
        WritableMap map = Arguments.createMap();
        map.putInt("code", 1);
        map.putInt("errorCode", 1);
        map.putString("note", "设备支持指纹");

        if (!FingerprintUtil.isHardwareDetected(reactContext)) {
            map.putInt("code", -1);
            map.putInt("errorCode", -10);
            map.putString("note", "没有指纹识别模块");
        }
        if (!FingerprintUtil.isKeyguardSecure(reactContext)) {
            map.putInt("code", -1);
            map.putInt("errorCode", -11);
            map.putString("note", "没有开启锁屏密码");
        }
        if (!FingerprintUtil.hasEnrolledFingerprints(reactContext)) {
            map.putInt("code", -1);
            map.putInt("errorCode", -12);
            map.putString("note", "没有录入指纹");
        }
        // The callback runs synchronously, once per call.
        callback.invoke(map);
    }

    private void initView(View view) {
        // Restarts the animation at cell 0 for the new dialog.
        postion = 0;
        tv[0] = (TextView) view.findViewById(R.id.tv_1);
        tv[1] = (TextView) view.findViewById(R.id.tv_2);
        tv[2] = (TextView) view.findViewById(R.id.tv_3);
        tv[3] = (TextView) view.findViewById(R.id.tv_4);
        tv[4] = (TextView) view.findViewById(R.id.tv_5);

    }

    /**
     * 取消
     */
    @ReactMethod
    public void cancel(Callback callback) {
        // The flag is set first so the error that cancelling may raise is ignored rather than
        // opening the credential screen.
        isClickCancel = true;
        FingerprintUtil.cancel();

        // The callback is optional and gets true whether or not a scan was running.
        if (callback != null)
            callback.invoke(true);

    }

    /**
     * 弹出解锁界面
     */
    @ReactMethod
    public void showPasswordScreen() {
        // Stops the scan and sets the flag so its error callback will not open a second credential
        // screen on top of this one.
        FingerprintUtil.cancel();
        isClickCancel = true;
        showAuthenticationScreen();
    }

    /**
     * 弹出指纹验证界面
     */
    @ReactMethod
    public void requestAuthentication() {
        // Event mode: the promise is dropped so the credential screen result is reported as an
        // event.
        isCustomUI = false;
        promise = null;
        // Ends any earlier session before a new one starts.
        FingerprintUtil.cancel();

        // Each listener callback becomes one event: -1 with errorCode -10/-11/-12 for setup
        // problems, -3 when scanning starts, -1/0 for a failed match and 1 for success.
        FingerprintUtil.callFingerPrint(new FingerprintUtil.OnCallBackListenr() {
            @Override
            public void onSupportFailed() {
                WritableMap map = Arguments.createMap();
                map.putInt("code", -1);
                map.putInt("errorCode", -10);
                map.putString("note", "当前设备不支持指纹");
                sendEvent(map);
            }

            @Override
            public void onInsecurity() {
                WritableMap map = Arguments.createMap();
                map.putInt("code", -1);
                map.putInt("errorCode", -11);
                map.putString("note", "当前设备未处于安全保护中");
                sendEvent(map);
            }

            @Override
            public void onEnrollFailed() {
                WritableMap map = Arguments.createMap();
                map.putInt("code", -1);
                map.putInt("errorCode", -12);
                map.putString("note", "当前设备未设置指纹");
                sendEvent(map);
            }

            @Override
            public void onAuthenticationStart() {
                // A fresh session clears any earlier cancel, so later errors can again trigger the
                // fallback.
                isClickCancel = false;
                WritableMap map = Arguments.createMap();
                map.putInt("code", -3);
                map.putInt("errorCode", 0);
                map.putString("note", "开始识别");
                sendEvent(map);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Errors raised by a deliberate cancel are ignored; any other error switches to
                // the device-credential screen, and its result arrives in onActivityResult.
                if (isClickCancel) {
                    return;
                }
                showAuthenticationScreen();
            }

            @Override
            public void onAuthenticationFailed() {
                WritableMap map = Arguments.createMap();
                map.putInt("code", -1);
                map.putInt("errorCode", 0);
                map.putString("note", "识别失败,请重试");
                sendEvent(map);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                WritableMap map = Arguments.createMap();
                map.putInt("code", 1);
                map.putInt("errorCode", 0);
                map.putString("note", "识别成功");
                sendEvent(map);
            }

            // Help messages during scanning are not reported.
            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {

            }

        }, reactContext);
    }

    /**
     * 使用自定义界面验证
     *
     * @param localizedReason        提示
     * @param localizedFallbackTitle 密码按钮
     * @param localizedCancelTitle   取消按钮
     */
    @ReactMethod
    public void showLocalAuthentication(final String localizedReason, final String localizedFallbackTitle, final String localizedCancelTitle, final Promise promise) {
        // Custom mode, so the credential screen result goes only to the promise.
        isCustomUI = true;
        this.promise = promise;
        FingerprintUtil.cancel();

        FingerprintUtil.callFingerPrint(new FingerprintUtil.OnCallBackListenr() {
            @Override
            public void onSupportFailed() {
                showToast("当前设备不支持指纹");
                // Rejection codes are strings ("-10", "-11", "-12") that mirror the numeric
                // errorCodes of event mode.
                if (RNLocalAuthentication.this.promise != null) {
                    RNLocalAuthentication.this.promise.reject("-10", "当前设备不支持指纹");
                    RNLocalAuthentication.this.promise = null;
                }
            }

            @Override
            public void onInsecurity() {
                showToast("当前设备未处于安全保护中");
                if (RNLocalAuthentication.this.promise != null) {
                    RNLocalAuthentication.this.promise.reject("-11", "当前设备未处于安全保护中");
                    RNLocalAuthentication.this.promise = null;
                }
            }

            @Override
            public void onEnrollFailed() {
                showToast("请到设置中设置指纹");
                if (RNLocalAuthentication.this.promise != null) {
                    RNLocalAuthentication.this.promise.reject("-12", "请到设置中设置指纹");
                    RNLocalAuthentication.this.promise = null;
                }
            }

            @Override
            public void onAuthenticationStart() {
                // Everything below touches views, so it runs on the current activity's UI thread.
                final Activity mainActivity = reactContext.getCurrentActivity();
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isClickCancel = false;
                        // Built once and kept, so later dialogs reuse the same handler and its
                        // message loop.
                        if (handler == null) {
                            handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    if (msg.what == 0) {
                                        // Worked steps: postion 0 gives index 0, which clears
                                        // tv[4] and highlights tv[0]; postion 1 highlights tv[1]
                                        // and clears tv[0]; postion 5 wraps back to index 0. Each
                                        // step schedules the next after 700 ms, until
                                        // removeMessages(0) stops the loop.
                                        int index = postion % 5;
                                        if (index == 0) {
                                            tv[4].setBackground(null);
                                            tv[index].setBackgroundColor(mainActivity.getResources().getColor(R.color.colorAccent));
                                        } else {
                                            tv[index].setBackgroundColor(mainActivity.getResources().getColor(R.color.colorAccent));
                                            tv[index - 1].setBackground(null);
                                        }
                                        postion++;
                                        handler.sendEmptyMessageDelayed(0, 700);
                                    }
                                }
                            };
                        }
                        // The message is only queued here; it is handled after this runnable
                        // returns, by which time initView has filled tv.
                        handler.sendEmptyMessage(0);
                        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                        View view = LayoutInflater.from(mainActivity).inflate(R.layout.layout_fingerprint, null);
                        initView(view);
                        // This local tv shadows the tv field and holds the reason text, not a
                        // highlight cell.
                        TextView tv = (TextView) view.findViewById(R.id.tv);
                        tv.setText(localizedReason);
                        builder.setView(view);
                        // Not cancelable, so only the two buttons or an authentication result
                        // close the dialog.
                        builder.setCancelable(false);
                        // The fallback button swaps the dialog for the credential screen, and the
                        // pending promise is then settled in onActivityResult.
                        builder.setPositiveButton(localizedFallbackTitle, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (RNLocalAuthentication.this.dialog != null && RNLocalAuthentication.this.dialog.isShowing()) {
                                    RNLocalAuthentication.this.dialog.dismiss();
                                    // The animation is stopped only when the dialog was still
                                    // showing.
                                    handler.removeMessages(0);
                                }
                                isClickCancel = true;
                                FingerprintUtil.cancel();
                                showAuthenticationScreen();
                            }
                        });
                        // The cancel button closes the dialog, stops the animation and the scan,
                        // and rejects with "-1".
                        builder.setNegativeButton(localizedCancelTitle, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isClickCancel = true;
                                if (RNLocalAuthentication.this.dialog != null && RNLocalAuthentication.this.dialog.isShowing()) {
                                    RNLocalAuthentication.this.dialog.dismiss();
                                }
                                handler.removeMessages(0);
                                FingerprintUtil.cancel();
                                // After the user cancels, the promise is rejected and then dropped.
                                if (RNLocalAuthentication.this.promise != null) {
                                    RNLocalAuthentication.this.promise.reject("-1", "");
                                }
                                RNLocalAuthentication.this.promise = null;
                            }
                        });
                        // Kept in a field so the success and error callbacks can dismiss it later.
                        dialog = builder.create();
                        dialog.show();
                    }
                });
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Errors caused by the dialog's own buttons are ignored here, because those
                // handlers already chose the next step.
                if (isClickCancel) {
                    return;
                }
                // The credential screen is started first, then the dialog is closed and its
                // animation stopped.
                showAuthenticationScreen();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    handler.removeMessages(0);
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A failed match only shows a toast; the promise stays pending and the dialog
                // stays open.
                showToast("识别失败,请重试");
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                // resolves the promise passed to this call
                if (promise != null) {
                    // Resolves with an empty string and clears the field so nothing settles it
                    // again.
                    promise.resolve("");
                    RNLocalAuthentication.this.promise = null;
                }
                showToast("识别成功");
                // Closes the dialog and ends the highlight loop after success.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    handler.removeMessages(0);
                }
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {

            }

        }, reactContext);
    }

    public void showToast(String s) {
        // Uses the application context, so the toast does not depend on a current activity.
        Toast.makeText(getReactApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }

    private void showAuthenticationScreen() {
        KeyguardManager mKeyguardManager = (KeyguardManager) reactContext.getSystemService(Context.KEYGUARD_SERVICE);
        // createConfirmDeviceCredentialIntent returns null when no secure lock screen is set; then
        // nothing is started and onActivityResult is never reached.
        Intent intent = mKeyguardManager.createConfirmDeviceCredentialIntent("密码验证", "输入开机密码");
        if (intent != null) {
            getCurrentActivity().startActivityForResult(intent, BSS_REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS);
        }
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name.
        return "RNLocalAuthentication";
    }
}
