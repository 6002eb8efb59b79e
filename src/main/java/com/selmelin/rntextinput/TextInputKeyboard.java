/*
 * An EditText that chooses, per field, between a shared popup custom keyboard and the system soft
 * keyboard, based on keyBoardType, where -1 means none. On touch-down or focus gain it pushes its
 * type, return text, random flag and title into the popup before showing it. Focus loss,
 * clearFocus and detaching from the window hide the popup. While attached, the field is registered
 * for application-wide activity callbacks so that, on any resume, a focused custom field
 * suppresses the system keyboard again. It can also drop all accessibility events.
 */
package com.selmelin.rntextinput;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.facebook.react.views.textinput.ReactEditText;

import java.lang.reflect.Method;

public class TextInputKeyboard extends ReactEditText implements Application.ActivityLifecycleCallbacks {
    /**
     * Obtained from PopKeyboard.getInstance. BaseKeyboardListener.doDoneKey hides the popup
     * through the same getInstance call.
     */
    private PopKeyboard popKeyboard;
    /**
     * Holds a BaseKeyboardListener code set by the manager. It is read lazily at each show, so
     * changing it does not update a popup that is already open.
     */
    private int keyBoardType = -1;
    private String returnKeyText;
    private boolean randomKeyboard;
    private boolean accessibilityEnable = true;
    private String keyboardTitle;

    public TextInputKeyboard(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        popKeyboard = PopKeyboard.getInstance(context);
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is handled. Returning false lets the normal EditText touch
                // handling, such as focus and cursor placement, still run.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (hasCustomKeyboard()) {
                        popKeyboard.initParams(keyBoardType, returnKeyText, randomKeyboard);
                        popKeyboard.setKeyboardTitle(keyboardTitle);
                        popKeyboard.showCustomKeyboard(TextInputKeyboard.this, true);
                    } else {
                        popKeyboard.hideCustomKeyboard();
                        // This re-enables the system keyboard on focus, undoing what
                        // onAttachedToWindow turned off.
                        controlSystemSoftKeyboard(true);
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // The else branch also runs for fields without a custom keyboard, so any focus change on
        // such a field hides the shared popup.
        if (focused && hasCustomKeyboard()) {
            popKeyboard.initParams(keyBoardType, returnKeyText, randomKeyboard);
            popKeyboard.setKeyboardTitle(keyboardTitle);
            popKeyboard.showCustomKeyboard(this, false);
        } else {
            popKeyboard.hideCustomKeyboard();
        }
    }

    /**
     * Passing false hides the system keyboard now. Both values also set setShowSoftInputOnFocus
     * through reflection, so that later focus does or does not raise the system keyboard. A
     * failure is only printed, which leaves that setting unchanged.
     */
    public void controlSystemSoftKeyboard(boolean isOpen) {
        InputMethodManager imm = ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        if (!isOpen) {
            imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
        }
        try {
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(false);
            method.invoke(this, isOpen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setInitKeyBoard(int keyBoardType) {
        this.keyBoardType = keyBoardType;
    }

    public void setReturnKeyText(String text) {
        this.returnKeyText = text;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(this);
        if (hasCustomKeyboard()) {
            controlSystemSoftKeyboard(false);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((Application) getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
        if (hasCustomKeyboard()) {
            popKeyboard.hideCustomKeyboard();
            // Detaching any custom field destroys the popup obtained from getInstance.
            popKeyboard.destroy();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // These callbacks fire for every activity in the application, not only the one holding
        // this view.
        if (isFocused() && hasCustomKeyboard()) {
            // The system-keyboard hide is posted to run 80 ms later on the view's handler, while
            // the shown notification is sent at once.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    controlSystemSoftKeyboard(false);
                }
            }, 80);

            popKeyboard.postSendKeyboardDidShow();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public boolean hasCustomKeyboard() {
        // -1 is the only value that means no custom keyboard; every other code, including unknown
        // ones, counts as custom.
        return keyBoardType != -1 ? true : false;
    }

    public void setRandomKeyboard(boolean randomKeyboard) {
        this.randomKeyboard = randomKeyboard;
    }

    public void setAccessibilityEnable(boolean enable) {
        this.accessibilityEnable = enable;
    }

    @Override
    public void sendAccessibilityEvent(int eventType) {
        // When disabled, events are dropped entirely instead of being passed to the superclass.
        if (!accessibilityEnable) return;
        super.sendAccessibilityEvent(eventType);
    }

    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
        if (!accessibilityEnable) return;
        super.sendAccessibilityEventUnchecked(event);
    }

    @Override
    public void clearFocus() {
        super.clearFocus();
        if (hasCustomKeyboard()) {
            popKeyboard.hideCustomKeyboard();
        }
    }

    public void setAllowRecord(boolean allowRecord) {
        PopWindowRecordProxy.instance().setAllowRecord(popKeyboard.getPopupWindow(), allowRecord);
    }

    public void setKeyboardTitle(String keyboardTitle) {
        this.keyboardTitle = keyboardTitle;
    }
}
