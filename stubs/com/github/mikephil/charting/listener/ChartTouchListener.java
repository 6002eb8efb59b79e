// Stand-in for MPAndroidChart v3's listener.ChartTouchListener: the chart's touch handler; performHighlight selects a
// value, or deselects it when the same value is touched again or nothing is hit.
package com.github.mikephil.charting.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class ChartTouchListener<T extends Chart<?>> extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    public enum ChartGesture { NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING }

    protected ChartGesture mLastGesture = ChartGesture.NONE;
    protected Highlight mLastHighlighted;
    protected T mChart;

    /**
     * This stub's constructor only stores the chart; MPAndroidChart's also builds a
     * GestureDetector on the chart's context with this listener.
     */
    public ChartTouchListener(T chart) {
        mChart = chart;
    }

    public void setLastHighlighted(Highlight high) {
        mLastHighlighted = high;
    }

    protected void performHighlight(Highlight h, MotionEvent e) {
        if (h == null || h.equalTo(mLastHighlighted)) {
            mChart.highlightValue(null, true);
            mLastHighlighted = null;
        } else {
            mChart.highlightValue(h, true);
            mLastHighlighted = h;
        }
    }
}
