/*
 * Holds market chart x-axis settings on top of XAxis, exposed here through getters only. Every
 * flag starts false, the range starts at zero and the label map starts empty. getShowLabels
 * returns the live SparseArray, so entries a caller puts in it make hasShowLabels true.
 */
package com.github.mikephil.charting.sharechart.extend;

import android.util.SparseArray;

import com.github.mikephil.charting.components.XAxis;

/**
 * X axis of the market charts: preset labels by x index (none by default, so the axis computes its
 * own), whether the first and last are always shown, and the visible x range the labels spread over.
 */
public class MarketXAxis extends XAxis {
    private final SparseArray<String> showLabels = new SparseArray<>();
    private boolean showFirstAndLast;
    private boolean axisModulusCustom;
    private float visibleXRange;

    public boolean isShowFirstAndLast() {
        return showFirstAndLast;
    }

    public boolean hasShowLabels() {
        return showLabels.size() > 0;
    }

    public SparseArray<String> getShowLabels() {
        return showLabels;
    }

    public boolean isAxisModulusCustom() {
        return axisModulusCustom;
    }

    public float getVisibleXRange() {
        return visibleXRange;
    }
}
