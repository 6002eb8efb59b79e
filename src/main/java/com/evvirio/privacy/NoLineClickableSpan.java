/*
 * Base for clickable text spans drawn in a fixed colour without an underline; subclasses supply
 * the click handler.
 */
package com.evvirio.privacy;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A link span drawn in the given colour and without the underline.
 */
public abstract class NoLineClickableSpan extends ClickableSpan {

    private final int color;

    public NoLineClickableSpan(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The super implementation is not called, so the default link colour and underline never
        // apply and only the given colour is used.
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
