// Stand-in for MPAndroidChart v3's highlight.IHighlighter: the value under a touch point.
package com.github.mikephil.charting.highlight;

public interface IHighlighter {
    Highlight getHighlight(float x, float y);
}
