/*
 * A listener for the letter layout. Code -1, the value of Keyboard.KEYCODE_SHIFT, toggles letter
 * case by rewriting the letter keys of its own Keyboard in place and installing that Keyboard on
 * the view. All other codes go through BaseKeyboardListener.onKey.
 */
package com.selmelin.rntextinput.listener;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.text.Editable;

import com.selmelin.rntextinput.CustomKeyboardView;
import com.selmelin.rntextinput.KeyCode;
import com.selmelin.rntextinput.R;
import com.selmelin.rntextinput.TextInputKeyboard;

import java.util.List;

public class ABCKeyboardListener extends BaseKeyboardListener {

    /**
     * Loaded once per listener. A layout switch in the base class builds a fresh listener, so the
     * case state resets with it.
     */
    private final Keyboard key_abc;
    /**
     * Starts false, so the first shift uppercases the letters. After each toggle, true means the
     * keys currently show uppercase.
     */
    private boolean isupper;

    public ABCKeyboardListener(Context context, TextInputKeyboard textInput, CustomKeyboardView keyboardView) {
        super(context, textInput, keyboardView);
        key_abc = new Keyboard(context, R.xml.abc_keyboard);
    }

    @Override
    public void doOtherCode(Editable editable, int start, int primaryCode) {
        if (primaryCode == -1) {
            keyboardView.setKeyboard(key_abc);
            // Re-applies the view's current return label after the Keyboard is replaced.
            keyboardView.setReturnKeyText(keyboardView.getReturnKeyText());
            changeShift();
        }
    }

    @Override
    protected void initABC() {
        //do nothing
    }

    public void setIsSupper(boolean isSupper) {
        this.isupper = isSupper;
    }

    /**
     * getABCIndex gives positions in key_abc's key list, and entry i of getABCKeyList supplies the
     * letter for position i. The two must have matching order and length.
     */
    private void changeShift() {
        List<KeyCode> keyList = keyboardView.getABCKeyList();
        int[] indexArr = keyboardView.getABCIndex();
        List<Keyboard.Key> keys = key_abc.getKeys();
        for (int i = 0; i < indexArr.length; i++) {
            int index = indexArr[i];
            Keyboard.Key key = keys.get(index);
            if (isupper) {
                key.label = keyList.get(i).label.toString().toLowerCase();
            } else {
                key.label = keyList.get(i).label.toString().toUpperCase();
            }
            // The key code must track the label, because onKey inserts positive codes as
            // characters. For example, the label "a" uppercased to "A" sets code 65, so the key
            // then inserts "A".
            key.codes[0] = key.label.charAt(0);
        }
        isupper = !isupper;
    }
}
