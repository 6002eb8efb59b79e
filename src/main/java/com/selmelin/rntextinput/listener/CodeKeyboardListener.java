/*
 * A listener for the code layout that inserts fixed digit strings at the cursor; other unhandled
 * codes are ignored.
 */
package com.selmelin.rntextinput.listener;

import android.content.Context;
import android.text.Editable;

import com.selmelin.rntextinput.CustomKeyboardView;
import com.selmelin.rntextinput.TextInputKeyboard;

public class CodeKeyboardListener extends BaseKeyboardListener {

    public CodeKeyboardListener(Context context, TextInputKeyboard textInput, CustomKeyboardView keyboardView) {
        super(context, textInput, keyboardView);
    }

    @Override
    public void doOtherCode(Editable editable, int start, int primaryCode) {
        // These inserts leave the cursor to the Editable's own handling; unlike onKey's
        // single-character path, they make no setSelection call.
        if (primaryCode == KEYCODE_000) {
            editable.insert(start, "000");
        } else if (primaryCode == KEYCODE_600) {
            editable.insert(start, "600");
        } else if (primaryCode == KEYCODE_601) {
            editable.insert(start, "601");
        } else if (primaryCode == KEYCODE_300) {
            editable.insert(start, "300");
        } else if (primaryCode == KEYCODE_002) {
            editable.insert(start, "002");
        }
    }
}
