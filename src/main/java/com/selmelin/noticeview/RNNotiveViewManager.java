/*
 * Bridges JavaScript calls under the name RNNoticeView to one NoticeView, converting string type
 * and position names to NoticeView's integer codes and exporting those codes as constants. The
 * NoticeView is created in initialize, so the bridge methods rely on that having run; the notice
 * is dismissed when the bridge instance is destroyed.
 */
package com.selmelin.noticeview;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.MapBuilder;

import java.util.Map;

import javax.annotation.Nullable;

public class RNNotiveViewManager extends ReactContextBaseJavaModule {
    /**
     * Created in initialize and shared by every bridge method.
     */
    private NoticeView mNoticeView;

    public RNNotiveViewManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void initialize() {
        super.initialize();
        mNoticeView = new NoticeView(getReactApplicationContext());
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        dismiss();
    }
    @ReactMethod
    public void showError(String title, String detail) {
        mNoticeView.showError(title, detail);
    }
    @ReactMethod
    public void showWarning(String title, String detail) {
        mNoticeView.showWarning(title, detail);
    }

    @ReactMethod
    public void showMessage(String title, String detail) {
        mNoticeView.showMessage(title, detail);
    }
    @ReactMethod
    public void showSuccess(String title, String detail) {
        // Unlike the other shortcuts, this goes through showNotification with a duration of 2000,
        // so it also clears any pending callback.
        mNoticeView.showNotification(title, detail, NoticeType.SUCCESS, NoticeView.TOP, 2000, null);
    }
    @ReactMethod
    public void showNotification(String title, String detail, String type, String position, int duration, Callback callback) {
        mNoticeView.showNotification(title, detail, convertNoticeType(type), convertPosition(position), duration, callback);
    }

    private int convertPosition(String position){
        if ("top".equals(position)) {
            return NoticeView.TOP;
        } else if ("bottom".equals(position)) {
            return NoticeView.BOTTOM;
        } else if ("navBarBottom".equals(position)) {
            return NoticeView.NAVBARBOTTOM;
        }
        return NoticeView.TOP;
    }
    private int convertNoticeType(String type){
        if ("message".equals(type)) {
            return NoticeType.MESSAGE;
        } else if ("success".equals(type)) {
            return NoticeType.SUCCESS;
        } else if ("warning".equals(type)) {
            return NoticeType.WARNING;
        }
        else if ("error".equals(type)) {
            return NoticeType.ERROR;
        }
        return NoticeType.MESSAGE;
    }

    @ReactMethod
    public void showErrorAtNavBarBottom(String title, String detail) {
        // Shows an error below the status bar plus 48dp for a duration of 2000, with no callback.
        mNoticeView.showNotification(title, detail, NoticeType.ERROR, NoticeView.NAVBARBOTTOM, 2000, null);
    }
    @ReactMethod
    public void dismiss() {
        mNoticeView.dismiss();
    }

    @Nullable
    @Override
    public Map getConstants() {
        // Exposes the same integer codes NoticeView uses, grouped under NotificationType and
        // NotificationPosition.
        return MapBuilder.of(
                "NotificationType", MapBuilder.of(
                        "Message", NoticeType.MESSAGE,
                        "Success", NoticeType.SUCCESS,
                        "Warning", NoticeType.WARNING,
                        "Error", NoticeType.ERROR),
                "NotificationPosition", MapBuilder.of(
                        "Top", NoticeView.TOP,
                        "Bottom", NoticeView.BOTTOM,
                        "NavBarBottom", NoticeView.NAVBARBOTTOM));
    }
    @Override
    public String getName() {
        return "RNNoticeView";
    }
}
