// Stand-in for MPAndroidChart v3's renderer.HorizontalBarChartRenderer; draws nothing.
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class HorizontalBarChartRenderer extends BarChartRenderer {
    /**
     * Lacks the library constructor's chart provider argument.
     */
    public HorizontalBarChartRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
    }
}
