// Stand-in for MPAndroidChart v3's data.BaseEntry: a y value and attached data.
package com.github.mikephil.charting.data;

public abstract class BaseEntry {
    private float y = 0f;
    private Object mData = null;

    public BaseEntry() {
    }

    public BaseEntry(float y) {
        this.y = y;
    }

    public BaseEntry(float y, Object data) {
        this.y = y;
        this.mData = data;
    }

    public float getY() { return y; }
    public Object getData() { return mData; }
    public void setData(Object data) { mData = data; }
}
