/*
 * A LimitLine subtype with no behaviour of its own, so its type alone marks lines for the market
 * axis drawing.
 */
package com.github.mikephil.charting.sharechart.extend;

import com.github.mikephil.charting.components.LimitLine;

/**
 * A limit line that MarketYAxisRenderer draws with its value as a tag on the axis.
 */
public class MarketLimitLine extends LimitLine {
    public MarketLimitLine(float limit) {
        super(limit);
    }
}
