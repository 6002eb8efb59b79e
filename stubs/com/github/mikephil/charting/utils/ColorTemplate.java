// Stand-in for MPAndroidChart v3's utils.ColorTemplate: only the "no colour" marker.
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    public static final int COLOR_NONE = 0x00112233;
}
