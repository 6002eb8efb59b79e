/*
 * Market chart y-axis settings on top of YAxis, exposed through getters only. Both arrays start
 * null and are returned as held, without copying, so callers see and change the same arrays.
 */
package com.github.mikephil.charting.sharechart.extend;

import com.github.mikephil.charting.components.YAxis;

/**
 * Y axis of the market charts: an optional base value (NaN = none) the labels are laid around,
 * extra label texts and per-label colours (null = the axis text colour).
 */
public class MarketYAxis extends YAxis {
    /**
     * NaN marks "no base value"; test for it with Float.isNaN, since NaN never equals itself.
     */
    private float baseValue = Float.NaN;
    private boolean showBaseValueAndMaxmin;
    private String[] otherYLables;
    private int[] textColors;

    public float getBaseValue() {
        return baseValue;
    }

    public boolean isShowBaseValueAndMaxmin() {
        return showBaseValueAndMaxmin;
    }

    public String[] getOtherYLables() {
        return otherYLables;
    }

    public int[] getTextColors() {
        return textColors;
    }
}
