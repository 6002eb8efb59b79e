/*
 * Applies one fixed typeface to spanned text, so each label is measured and drawn in the same
 * font.
 */
package com.github.mikephil.charting.sharechart.xpie;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Sets a typeface on the spanned text of a slice label (DrawTextInfo).
 */
public class XPieTypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    public XPieTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Both overrides set the typeface; setting it only when drawing would measure the text with
     * the paint's former font.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
