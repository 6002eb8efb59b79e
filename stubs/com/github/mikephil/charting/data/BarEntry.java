// Stand-in for MPAndroidChart v3 (modified 3.0.x) data.BarEntry: a plain or stacked bar; the fork's getBarXindex keeps
// the x the bar was created with, when grouping later moves its x.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    private float[] mYVals;
    private final float mBarXindex;

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
        mBarXindex = x;
    }

    /** A stacked bar: its y is the sum of the values. */
    public BarEntry(float x, float[] vals, Object data) {
        super(x, sum(vals), data);
        mYVals = vals;
        mBarXindex = x;
    }

    private static float sum(float[] vals) {
        float s = 0f;
        if (vals != null) for (float v : vals) s += v;
        return s;
    }

    public float getBarXindex() { return mBarXindex; }
    public float[] getYVals() { return mYVals; }
}
