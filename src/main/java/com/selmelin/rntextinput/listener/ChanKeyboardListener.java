/*
 * A listener for the layout whose negative keys either insert "000" or "00" at the cursor, or send
 * a fraction to JS through topFunctionAction, which the manager exposes as onFunctionAction.
 */
package com.selmelin.rntextinput.listener;

import android.content.Context;
import android.text.Editable;

import com.selmelin.rntextinput.CustomKeyboardView;
import com.selmelin.rntextinput.TextInputKeyboard;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class ChanKeyboardListener extends BaseKeyboardListener {

    public ChanKeyboardListener(Context context, TextInputKeyboard textInput, CustomKeyboardView keyboardView) {
        super(context, textInput, keyboardView);
    }

    @Override
    public void doOtherCode(Editable editable, int start, int primaryCode) {
        if (primaryCode == KEYCODE_000) {
            editable.insert(start, "000");
        } else if (primaryCode == KEYCODE_00) {
            editable.insert(start, "00");
        } else if (primaryCode == KEYCODE_QUANCHAN) {
            dispatchJSEvent(1);
        } else if (primaryCode == KEYCODE_BANCHAN) {
            dispatchJSEvent(0.5d);
        } else if (primaryCode == KEYCODE_THREECHAN) {
            // Double division gives about 0.3333. Integer division of 1/3 would give 0.
            dispatchJSEvent(1.0d / 3);
        } else if (primaryCode == KEYCODE_FOURCHAN) {
            dispatchJSEvent(0.25d);
        }
    }

    /**
     * When the context is not a ReactContext, the event is silently dropped.
     */
    private void dispatchJSEvent(double action) {
        if (textInput.getContext() instanceof ReactContext) {
            ReactContext reactContext = (ReactContext) textInput.getContext();
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(textInput.getId(), "topFunctionAction", buildValue(action));
        }
    }

    /**
     * The event payload is a map with one entry, "action", holding the fraction.
     */
    private WritableMap buildValue(double action) {
        WritableMap eventData = Arguments.createMap();
        eventData.putDouble("action", action);
        return eventData;
    }
}
