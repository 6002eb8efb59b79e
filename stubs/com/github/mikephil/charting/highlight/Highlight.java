// Stand-in for MPAndroidChart v3's highlight.Highlight: which value is selected (x, data set, stack, data index) and
// where it was drawn.
package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.components.YAxis;

public class Highlight {
    private float mX = Float.NaN;
    private float mY = Float.NaN;
    private float mXPx, mYPx;
    private int mDataIndex = -1;
    private int mDataSetIndex;
    private int mStackIndex = -1;
    private YAxis.AxisDependency axis;
    private float mDrawX, mDrawY;

    public Highlight(float x, int dataSetIndex, int stackIndex) {
        mX = x;
        mDataSetIndex = dataSetIndex;
        mStackIndex = stackIndex;
    }

    public Highlight(float x, float y, float xPx, float yPx, int dataSetIndex, YAxis.AxisDependency axis) {
        mX = x;
        mY = y;
        mXPx = xPx;
        mYPx = yPx;
        mDataSetIndex = dataSetIndex;
        this.axis = axis;
    }

    public Highlight(float x, float y, float xPx, float yPx, int dataSetIndex, int stackIndex, YAxis.AxisDependency axis) {
        this(x, y, xPx, yPx, dataSetIndex, axis);
        mStackIndex = stackIndex;
    }

    public float getX() { return mX; }
    public float getY() { return mY; }
    public int getDataIndex() { return mDataIndex; }
    public void setDataIndex(int index) { mDataIndex = index; }
    public int getDataSetIndex() { return mDataSetIndex; }
    public int getStackIndex() { return mStackIndex; }
    public void setDraw(float x, float y) {
        mDrawX = x;
        mDrawY = y;
    }
    public float getDrawX() { return mDrawX; }
    public float getDrawY() { return mDrawY; }

    public boolean equalTo(Highlight h) {
        return h != null && mDataSetIndex == h.mDataSetIndex && mX == h.mX
                && mStackIndex == h.mStackIndex && mDataIndex == h.mDataIndex;
    }
}
