/*
 * Shows a typed notice through a WrapToast. Each show call runs configView, which maps the type to
 * an icon and colors, builds the view with a style chosen by SDK level, attaches this object as
 * click listener and sets gravity and animation; the duration is set and the toast shown
 * afterwards. A tap runs any stored JavaScript callback once on the UI thread and dismisses the
 * toast. Invalid type or position codes given to showNotification fall back to MESSAGE and TOP.
 */
package com.selmelin.noticeview;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.uimanager.PixelUtil;

import java.util.Arrays;

/**
 * Easy to show a toast
 * Use showError or showSuccess as you wish ;)
 */
public class NoticeView implements View.OnClickListener {

    private final Context mContext;
    /**
     * One toast per instance; every show call reconfigures and reshows this same toast.
     */
    private final WrapToast toast;
    /**
     * Set by showNotification and cleared after its first invocation, so a callback fires at most
     * once per notice.
     */
    private Callback jsCallback;

    public NoticeView(Context context) {
        mContext = context;
        toast = new WrapToast(context);
    }

    //显示位置
    public static final int TOP = 1;
    public static final int BOTTOM = 2;
    public static final int NAVBARBOTTOM = 3;

    /**
     * All positions anchor at Gravity.TOP and differ only in vertical offset and animation: 0 for
     * TOP, 80 for BOTTOM, and status bar plus 48dp for NAVBARBOTTOM.
     */
    private void setPosition(int toPostion) {
        if (toPostion==BOTTOM){
            toast.setGravity(Gravity.TOP, 0, 80);
            toast.setAnimations(R.style.noticeAnimation_bottom);
        } else if (toPostion==NAVBARBOTTOM){
            toast.setGravity(Gravity.TOP, 0, getNavHeight());
            toast.setAnimations(android.R.style.Animation_Toast);
        } else {
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.setAnimations(R.style.noticeAnimation);
        }
    }

    /**
     * The final else returns without calling setView; every caller in this class passes either a
     * constant or a validated type.
     */
    private void configView(int type, String title, String message, int position) {
        NoticeType noticeType;

        if (type == NoticeType.ERROR) {
            noticeType = new NoticeType(R.drawable.icon_error,
                    R.color.notice_bg_error,
                    ContextCompat.getColor(mContext, R.color.notice_title_error),
                    ContextCompat.getColor(mContext, R.color.notice_message_error));
        } else if (type == NoticeType.MESSAGE) {
            noticeType = new NoticeType(R.drawable.icon_message,
                    R.color.notice_bg_message,
                    ContextCompat.getColor(mContext, R.color.notice_title_message),
                    ContextCompat.getColor(mContext, R.color.notice_message_message));
        } else if (type == NoticeType.SUCCESS) {
            noticeType = new NoticeType(R.drawable.icon_success,
                    R.color.notice_bg_success,
                    ContextCompat.getColor(mContext, R.color.notice_title_success),
                    ContextCompat.getColor(mContext, R.color.notice_message_success));
        } else if (type == NoticeType.WARNING) {
            noticeType = new NoticeType(R.drawable.icon_warning,
                    R.color.notice_bg_warning,
                    ContextCompat.getColor(mContext, R.color.notice_title_warning),
                    ContextCompat.getColor(mContext, R.color.notice_message_warning));
        } else {
            return;
        }
        NoticeStyle style = Build.VERSION.SDK_INT <= 19 ? new NoticeStyle19(mContext) : new NoticeStyle21(mContext);
        View layout = style.createView(noticeType, title, message);
        // Registering this instance as listener is what makes a tap fire the callback and dismiss
        // the toast.
        layout.setOnClickListener(NoticeView.this);
        setPosition(position);
        toast.setView(layout);
    }

    public void showError(String title, String message) {
        configView(NoticeType.ERROR, title, message, TOP);
        // The fixed-type helpers show at TOP for the short duration and leave any earlier
        // jsCallback in place.
        toast.setDuration(WrapToast.LENGTH_SHORT);
        show();
    }

    public void showWarning(String title, String message) {
        configView(NoticeType.WARNING, title, message, TOP);
        toast.setDuration(WrapToast.LENGTH_SHORT);
        show();
    }

    public void showMessage(String title, String message) {
        configView(NoticeType.MESSAGE, title, message, TOP);
        toast.setDuration(WrapToast.LENGTH_SHORT);
        show();
    }

    public void showSuccess(String title, String message) {
        configView(NoticeType.SUCCESS, title, message, TOP);
        toast.setDuration(WrapToast.LENGTH_SHORT);
        show();
    }

    private void show() {
        toast.show();
    }

    public void dismiss() {
        toast.hide();
    }

    private float navHeight;

    @Override
    public void onClick(View v) {
        //运行点击和关闭的解耦
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback is nulled after one call, so a second tap on the same notice does
                // not invoke it again.
                if (jsCallback != null) {
                    jsCallback.invoke();
                    jsCallback = null;
                }
            }
        });
        // Dismissal runs immediately on the calling thread, not inside the posted runnable.
        dismiss();//点击后关闭
    }

    public void setNavHeight(float navHeight) {
        this.navHeight = navHeight;
    }

    /**
     * Returns the platform status bar height (0 if the resource is absent) plus 48dp in pixels;
     * e.g. a 24px status bar at density 2 gives 24 + 96 = 120.
     */
    public int getNavHeight() {
        Resources res = mContext.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        //状态栏高度
        float statusHeight = (id > 0) ? res.getDimensionPixelSize(id) : 0;
        //导航栏高度
        return (int) (statusHeight + PixelUtil.toPixelFromDIP(48));
    }

    /**
     * The duration goes straight to WrapToast, and the callback replaces any earlier one, null
     * included.
     */
    public void showNotification(String title, String message, int type, int position, int duration, Callback callback) {
        jsCallback = callback;
        configView(validateNoticeType(type), title, message, validateNoticePosition(position));
        toast.setDuration(duration);
        show();
    }

    /**
     * Codes 1 to 4 pass through; anything else, e.g. 7, becomes MESSAGE.
     */
    private int validateNoticeType(int type) {
        if (Arrays.asList(NoticeType.ERROR, NoticeType.MESSAGE, NoticeType.SUCCESS, NoticeType.WARNING)
                .contains(type)) {
            return type;
        }
        return NoticeType.MESSAGE;
    }

    private int validateNoticePosition(int position) {
        if (Arrays.asList(TOP, BOTTOM,NAVBARBOTTOM).contains(position)) {
            return position;
        }
        return TOP;
    }

    /**
     * Each static call builds a fresh NoticeView with its own toast and attaches no callback.
     */
    public static void show(Context context, int type, String title, String message, int duration) {
        NoticeView noticeView = new NoticeView(context);
        noticeView.showNotification(title, message, type, TOP, duration, null);
    }

    public static void show(Context context, int type, String message, int duration) {
        show(context, type, "", message, duration);
    }
}
