/*
 * A listener for the number layout that relies entirely on BaseKeyboardListener.onKey.
 */
package com.selmelin.rntextinput.listener;

import android.content.Context;
import android.text.Editable;

import com.selmelin.rntextinput.CustomKeyboardView;
import com.selmelin.rntextinput.TextInputKeyboard;

public class NumberKeyboardListener extends BaseKeyboardListener {

    public NumberKeyboardListener(Context context, TextInputKeyboard textInput, CustomKeyboardView keyboardView) {
        super(context, textInput, keyboardView);
    }

    /**
     * Any negative code that the base does not handle is ignored.
     */
    @Override
    public void doOtherCode(Editable editable, int start, int primaryCode) {
        //do nothing
    }
}
