// Stand-in for MPAndroidChart v3's highlight.PieRadarHighlighter: a touch inside the radius picks the slice at its angle.
package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.charts.PieRadarChartBase;

public abstract class PieRadarHighlighter<T extends PieRadarChartBase> implements IHighlighter {
    protected T mChart;

    public PieRadarHighlighter(T chart) {
        mChart = chart;
    }

    @Override
    public Highlight getHighlight(float x, float y) {
        if (mChart.distanceToCenter(x, y) > mChart.getRadius()) return null;
        // Unlike the library, this does not divide a pie's angle by the animation phase or check
        // the index's upper bound.
        float angle = mChart.getAngleForPoint(x, y);
        int index = mChart.getIndexForAngle(angle);
        if (index < 0) return null;
        return getClosestHighlight(index, x, y);
    }

    protected abstract Highlight getClosestHighlight(int index, float x, float y);
}
