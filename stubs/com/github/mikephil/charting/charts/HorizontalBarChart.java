// Stand-in for MPAndroidChart v3's charts.HorizontalBarChart: a bar chart with the horizontal bar renderer.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.renderer.HorizontalBarChartRenderer;

public class HorizontalBarChart extends BarChart {
    public HorizontalBarChart(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        // Only the renderer changes; MPAndroidChart also swaps in horizontal transformers, axis
        // renderers and a horizontal highlighter.
        mRenderer = new HorizontalBarChartRenderer(mAnimator, mViewPortHandler);
    }
}
