// Stand-in for MPAndroidChart v3 (modified 3.0.x) charts.BarChart: bar data, half a bar of x room on each side,
// grouping, and the full-bar highlight flags (the fork's setHighlightAllBarEnabled included).
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.renderer.BarChartRenderer;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean mHighlightFullBarEnabled;
    private boolean mHighlightAllBarEnabled;

    public BarChart(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new BarChartRenderer(mAnimator, mViewPortHandler);
    }

    @Override
    protected void calcMinMax() {
        // Always pads by half a bar width; MPAndroidChart pads only when fit-bars is set.
        float half = mData.getBarWidth() / 2f;
        mXAxis.calculate(mData.getXMin() - half, mData.getXMax() + half);
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
    }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        // Returns quietly when there is no data; MPAndroidChart throws.
        if (mData == null) return;
        mData.groupBars(fromX, groupSpace, barSpace);
        notifyDataSetChanged();
    }

    public void setHighlightFullBarEnabled(boolean enabled) { mHighlightFullBarEnabled = enabled; }
    public void setHighlightAllBarEnabled(boolean enabled) { mHighlightAllBarEnabled = enabled; }
}
