// Stand-in for MPAndroidChart v3's utils.FSize: a width and height.
package com.github.mikephil.charting.utils;

public class FSize {
    public float width;
    public float height;

    public FSize(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
