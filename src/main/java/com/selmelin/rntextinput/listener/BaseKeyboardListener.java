/*
 * Holds the key handling shared by every custom keyboard. onKey edits the field's Editable at the
 * cursor for delete and for positive character codes, and submits on done. For the mode keys it
 * switches layouts by building a Keyboard from XML and installing a freshly constructed listener
 * of the matching subclass. Any remaining negative code is passed to the subclass through
 * doOtherCode.
 */
package com.selmelin.rntextinput.listener;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;

import com.selmelin.rntextinput.CustomKeyboardView;
import com.selmelin.rntextinput.PopKeyboard;
import com.selmelin.rntextinput.R;
import com.selmelin.rntextinput.TextInputKeyboard;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public abstract class BaseKeyboardListener implements KeyboardView.OnKeyboardActionListener {
    /**
     * Negative values keep these codes apart from the positive codes that onKey inserts as
     * characters. Several of them also serve as keyboard types that the manager passes to
     * TextInputKeyboard.
     */
    public static final int KEYCODE_NUMBER = -9999;
    public static final int KEYCODE_CODE = -9995;
    public static final int KEYCODE_CHAN = -9996;
    public static final int KEYCODE_ABC = -9997;
    public static final int KEYCODE_SIGN = -9998;
    public static final int KEYCODE_SECURE = -9994;

    /**
     * These codes are handled only by ChanKeyboardListener.doOtherCode.
     */
    public static final int KEYCODE_QUANCHAN = -8000;
    public static final int KEYCODE_BANCHAN = -8001;
    public static final int KEYCODE_THREECHAN = -8002;
    public static final int KEYCODE_FOURCHAN = -8003;
    public static final int KEYCODE_PRICE = -8004;

    /**
     * These are fixed-digit insert codes, handled by ChanKeyboardListener and
     * CodeKeyboardListener.
     */
    public static final int KEYCODE_000 = -7000;
    public static final int KEYCODE_00 = -7001;
    public static final int KEYCODE_600 = -7002;
    public static final int KEYCODE_601 = -7003;
    public static final int KEYCODE_300 = -7004;
    public static final int KEYCODE_002 = -7005;

    /**
     * Decides where the number mode key leads: KEYCODE_NUMBER opens the number layout,
     * KEYCODE_CODE opens the code layout, and any other value does nothing. It is copied into each
     * new listener, so it carries over across switches.
     */
    private int numberKeyBoardType = KEYCODE_NUMBER;

    protected final TextInputKeyboard textInput;
    protected final CustomKeyboardView keyboardView;
    protected final Context context;

    public BaseKeyboardListener(Context context, TextInputKeyboard textInput, CustomKeyboardView keyboardView) {
        this.keyboardView = keyboardView;
        this.textInput = textInput;
        this.context = context;
    }

    public void setNumberKeyBoardType(int type) {
        numberKeyBoardType = type;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        Editable editable = textInput.getText();
        int start = textInput.getSelectionStart();
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // Removes the one character before the cursor. For example, "123" with the cursor at 3
            // becomes "12". Nothing happens when the cursor is at 0 or the text is empty.
            if (editable != null && editable.length() > 0 && start > 0) {
                editable.delete(start - 1, start);
            }
        } else if (primaryCode == KEYCODE_NUMBER) {
            if (numberKeyBoardType == KEYCODE_NUMBER) {
                changeNumberKeyboard();
            } else if (numberKeyBoardType == KEYCODE_CODE) {
                changeCodeKeyboard();
            }
        } else if (primaryCode == KEYCODE_SIGN) {
            changeCodeKeyboard(R.xml.sign_keyboard, KEYCODE_SIGN, SignKeyboardListener.class);
            initSign();
        } else if (primaryCode == KEYCODE_ABC) {
            changeCodeKeyboard(R.xml.abc_keyboard, KEYCODE_ABC, ABCKeyboardListener.class);
            initABC();
        } else if (primaryCode == KEYCODE_CODE) {
            changeCodeKeyboard();
        } else if (primaryCode == Keyboard.KEYCODE_DONE) {
            doDoneKey();
        } else if (primaryCode > 0) {
            // The code is cast to a char and inserted. Then the cursor moves past it, clamped to
            // the text length. For example, "12" with the cursor at 1 and code 53 becomes "152"
            // with the cursor at 2.
            String v = Character.toString((char) primaryCode);
            editable.insert(start, v);
            start += 1;
            if (start >= editable.toString().length()) {
                textInput.setSelection(editable.toString().length());
            } else {
                textInput.setSelection(start);
            }
        } else {
            doOtherCode(editable, start, primaryCode);
        }
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeUp() {
    }

    @Override
    public void swipeDown() {
    }

    /**
     * Every subclass must have a public (Context, TextInputKeyboard, CustomKeyboardView)
     * constructor. If construction fails, the error is printed and null is installed as the
     * listener. The view gets its type and Keyboard before the listener, and then has its random
     * key and return label re-applied.
     */
    private <T extends BaseKeyboardListener> void changeCodeKeyboard(int xml, int keyboardType, Class<T> cls) {
        final Keyboard keyboard = new Keyboard(context, xml);
        keyboardView.setKeyboardType(keyboardType);
        keyboardView.setKeyboard(keyboard);
        BaseKeyboardListener listener = null;
        try {
            listener = cls.getConstructor(Context.class, TextInputKeyboard.class, CustomKeyboardView.class).newInstance(context, textInput, keyboardView);
            listener.setNumberKeyBoardType(numberKeyBoardType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        keyboardView.setRandomKey(getRandom());
        keyboardView.setReturnKeyText(keyboardView.getReturnKeyText());
        keyboardView.setOnKeyboardActionListener(listener);
    }

    /**
     * initCode, like the other init hooks, runs on this outgoing listener after the new one has
     * been installed.
     */
    private void changeCodeKeyboard() {
        changeCodeKeyboard(R.xml.code_keyboard, KEYCODE_CODE, CodeKeyboardListener.class);
        initCode();
    }

    private void changeNumberKeyboard() {
        changeCodeKeyboard(R.xml.number_keyboard, KEYCODE_NUMBER, NumberKeyboardListener.class);
        initNumber();
    }

    /**
     * Subclass hooks, called after a layout switch. Every base version does nothing.
     */
    protected void initNumber() {
        //do nothing
    }

    protected void initABC() {
        //do nothing
    }

    protected void initSign() {
        //do nothing
    }

    protected void initCode() {
        //do nothing
    }

    public void doDoneKey() {
        // The event is only emitted when the field's context is a ReactContext, but the popup is
        // hidden in every case.
        if (textInput.getContext() instanceof ReactContext) {
            ReactContext reactContext = (ReactContext) textInput.getContext();
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(textInput.getId(), "topSubmitEditing", serializeEventData());
        }
        PopKeyboard.getInstance(context).hideCustomKeyboard();
    }

    private WritableMap serializeEventData() {
        WritableMap eventData = Arguments.createMap();
        // The payload carries the view id as target and the full current text.
        eventData.putInt("target", textInput.getId());
        eventData.putString("text", textInput.getText().toString());
        return eventData;
    }

    /**
     * Reads the value from the view's getRandomKey.
     */
    public int getRandom() {
        return keyboardView.getRandomKey();
    }

    /**
     * Receives each negative code that onKey does not handle itself, along with the cursor start.
     * Implementations may ignore codes they do not know.
     */
    public abstract void doOtherCode(Editable editable, int start, int primaryCode);
}
