/*
 * Shows a notice view as a full-width popup over the current React activity's window and dismisses
 * it after a set time, much like a toast. The setters store the position, animation, duration and
 * content. show() anchors the popup to the activity's decor view and posts runDelay on the
 * handler, and hide() cancels that pending dismissal before dismissing.
 */
package com.selmelin.noticeview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.facebook.react.bridge.ReactApplicationContext;

public class WrapToast {
    /**
     * Durations are in milliseconds; LENGTH_ALWAYS is negative, so show() posts no dismissal for
     * it.
     */
    public static final int LENGTH_ALWAYS = -1;
    public static final int LENGTH_SHORT = 2000;
    public static final int LENGTH_LONG = 3500;

    private final Handler handler;
    private final Context context;
    private int gravity, duration, xOffset, yOffset;
    private Runnable runDelay = new Runnable() {
        @Override
        public void run() {
            popupWindow.dismiss();
        }
    };
    private final PopupWindow popupWindow;

    public WrapToast(Context context) {
        this.context = context;

        popupWindow = new PopupWindow(context);
        // Full width, so gravity only moves the popup vertically, and xOffset has no visible
        // effect along that axis.
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(null);

        // The no-argument Handler binds to the constructing thread's Looper, so the instance must
        // be created on a Looper thread, and runDelay runs there.
        handler = new Handler();
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public void setAnimations(int animation) {
        popupWindow.setAnimationStyle(animation);
    }

    public void setView(View view) {
        // A showing popup ignores a new content view: the notice on screen goes first.
        hide();
        popupWindow.setContentView(view);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void show() {
        // The context passed to the constructor must be a ReactApplicationContext, or this cast
        // throws ClassCastException.
        ReactApplicationContext reactContext = (ReactApplicationContext) context;
        Activity activity = reactContext.getCurrentActivity();
        // With no current activity nothing is shown, but a positive duration still schedules the
        // dismissal.
        if (activity != null) {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), gravity, xOffset, yOffset);
        }
        // A duration of 0 or -1 (LENGTH_ALWAYS) leaves the popup up until hide() is called.
        if (duration > 0) {
            handler.postDelayed(runDelay, duration);
        }
    }

    public void hide() {
        // Cancelling the pending runnable first stops an earlier timer from dismissing a notice
        // shown later.
        handler.removeCallbacks(runDelay);
        popupWindow.dismiss();
    }
}
