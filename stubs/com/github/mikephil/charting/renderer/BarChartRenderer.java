// Stand-in for MPAndroidChart v3 (modified 3.0.x) renderer.BarChartRenderer: holds the fork's value alignment settings;
// draws nothing.
package com.github.mikephil.charting.renderer;


import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChartRenderer extends DataRenderer {
    private String mVerticalValueAlignment;
    private String mHorizontalValueAlignment;

    public BarChartRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
    }

    /** "V_TOP", "V_CENTER" or "V_BOTTOM". */
    public void setVerticalValueAlignment(String alignment) { mVerticalValueAlignment = alignment; }
    /** "H_LEFT", "H_CENTER" or "H_RIGHT". */
    public void setHorizontalValueAlignment(String alignment) { mHorizontalValueAlignment = alignment; }
}
