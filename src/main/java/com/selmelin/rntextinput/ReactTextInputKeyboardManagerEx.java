/*
 * A React Native view manager, registered under the name "AndroidTextInput", that creates
 * TextInputKeyboard fields instead of plain ReactEditText ones and maps JS props onto their
 * custom-keyboard settings. The customInputType prop picks the keyboard type code the field reads
 * when it is touched or focused. The return key text, title, record flag, random layout and
 * accessibility props are forwarded to the view the same way. The secureTextEntry prop and
 * onAfterUpdateTransaction swap Android's stock password masking for a bullet-only transformation.
 * The manager also exports the topFunctionAction direct event as onFunctionAction, which
 * ChanKeyboardListener emits.
 */
package com.selmelin.rntextinput;

import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.selmelin.rntextinput.listener.BaseKeyboardListener;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.textinput.ReactEditText;
import com.facebook.react.views.textinput.ReactTextInputManager;

import java.util.Map;

public class ReactTextInputKeyboardManagerEx extends ReactTextInputManager {

    /**
     * getName returns this, and canOverrideExistingModule returns true, so this manager may take
     * this name even when another module is already registered under it.
     */
    public static final String REACT_CLASS = "AndroidTextInput";

    @Override
    public ReactEditText createViewInstance(ThemedReactContext context) {
        TextInputKeyboard editText = new TextInputKeyboard(context);
        int inputType = editText.getInputType();
        // Clearing only the multi-line bit keeps the other input-type flags. For example,
        // TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_MULTI_LINE becomes TYPE_CLASS_TEXT, which gives a
        // single-line field.
        editText.setInputType(inputType & (~InputType.TYPE_TEXT_FLAG_MULTI_LINE));
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // 14 sp is converted to pixels and rounded up, then applied in pixel units. At a scale of
        // 1.5 that is 21 px, and at a scale of 2.0 it is 28 px.
        int textSize = (int) Math.ceil(PixelUtil.toPixelFromSP(14));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        return editText;
    }

    /**
     * A null or unrecognized value sets -1, which makes hasCustomKeyboard false so the system
     * keyboard is used. The quoteBuy and quoteSell types share one layout type and differ only in
     * the fixed return-key label they write.
     */
    @ReactProp(name = "customInputType")
    public void setCustomInputType(ReactEditText view, String customType) {
        TextInputKeyboard editText = (TextInputKeyboard) view;
        if ("login".equals(customType)) {
            editText.setInitKeyBoard(BaseKeyboardListener.KEYCODE_NUMBER);
        } else if ("quoteBuy".equals(customType)) {
            editText.setInitKeyBoard(BaseKeyboardListener.KEYCODE_CHAN);
            editText.setReturnKeyText("买入");
        } else if ("quoteSell".equals(customType)) {
            editText.setInitKeyBoard(BaseKeyboardListener.KEYCODE_CHAN);
            editText.setReturnKeyText("卖出");
        } else if ("code".equals(customType)) {
            editText.setInitKeyBoard(BaseKeyboardListener.KEYCODE_CODE);
        } else if ("price".equals(customType)) {
            editText.setInitKeyBoard(BaseKeyboardListener.KEYCODE_PRICE);
        } else if ("secure".equals(customType)) {
            editText.setInitKeyBoard(BaseKeyboardListener.KEYCODE_SECURE);
        } else if ("abc".equals(customType)) {
            editText.setInitKeyBoard(BaseKeyboardListener.KEYCODE_ABC);
        } else {
            editText.setInitKeyBoard(-1);
        }
    }

    /**
     * This prop and the quoteBuy/quoteSell branches write the same field, so the last one applied
     * wins.
     */
    @ReactProp(name = "customReturnKeyText")
    public void setCustomReturnKeyText(ReactEditText view, String customReturnKeyText) {
        TextInputKeyboard editText = (TextInputKeyboard) view;
        editText.setReturnKeyText(customReturnKeyText);
    }

    /**
     * The superclass runs first so it can set the input type. Its transformation is then replaced,
     * with bullets when secure and HideReturns when not.
     */
    @Override
    @ReactProp(name = "secureTextEntry", defaultBoolean = false)
    public void setSecureTextEntry(ReactEditText view, boolean password) {
        super.setSecureTextEntry(view, password);
        if (password) {
            view.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        } else {
            view.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    /**
     * Only stored on the view; it reaches the popup the next time the field is touched or focused.
     */
    @ReactProp(name = "keyboardTitle")
    public void setKeyboardTitle(ReactEditText view, String title) {
        TextInputKeyboard editText = (TextInputKeyboard) view;
        editText.setKeyboardTitle(title);
    }

    /**
     * Unlike the other props, this one is applied to the popup window at once rather than stored.
     */
    @ReactProp(name = "allowRecord")
    public void setAllowRecord(ReactEditText view, boolean allowRecord) {
        TextInputKeyboard editText = (TextInputKeyboard) view;
        editText.setAllowRecord(allowRecord);
    }

    @ReactProp(name = "randomKeyboard", defaultBoolean = false)
    public void setRandomKeyboard(ReactEditText view, boolean randomKeyboard) {
        TextInputKeyboard editText = (TextInputKeyboard) view;
        editText.setRandomKeyboard(randomKeyboard);
    }

    @ReactProp(name = "accessibilityEnable", defaultBoolean = true)
    public void setAccessibilityEnable(ReactEditText view, boolean accessibilityEnable) {
        TextInputKeyboard editText = (TextInputKeyboard) view;
        editText.setAccessibilityEnable(accessibilityEnable);
    }

    /**
     * Links the native event name sent by ChanKeyboardListener to the JS callback prop
     * onFunctionAction.
     */
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.<String, Object>builder()
                .put("topFunctionAction", MapBuilder.of("registrationName", "onFunctionAction")).build();
    }

    @Override
    protected void onAfterUpdateTransaction(ReactEditText view) {
        super.onAfterUpdateTransaction(view);
        // The check compares identity with the stock singleton, so it only catches the case where
        // the superclass update installed that exact instance.
        if (view.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            view.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        }
    }

    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Masks text by returning a wrapper CharSequence in place of the source, rather than editing
     * the text.
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        /**
         * The wrapper holds the source reference, so the reported length follows the real text and
         * cursor positions stay aligned with it.
         */
        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }

            @Override
            public char charAt(int index) {
                // The index is ignored.
                return '\u2022'; // Every character is shown as a bullet
            }

            @Override
            public int length() {
                return mSource.length(); // Return default
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end); // Return default
            }
        }
    }
}
