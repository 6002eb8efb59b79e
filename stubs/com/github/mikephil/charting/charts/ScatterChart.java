// Stand-in for MPAndroidChart v3's charts.ScatterChart, with its shape names.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.interfaces.dataprovider.ScatterDataProvider;

public class ScatterChart extends BarLineChartBase<ScatterData> implements ScatterDataProvider {
    public enum ScatterShape { SQUARE, CIRCLE, TRIANGLE, CROSS, X, CHEVRON_UP, CHEVRON_DOWN }

    /**
     * Unlike the library's ScatterChart, no init here sets 0.5 x-axis space on either side.
     */
    public ScatterChart(Context context) {
        super(context);
    }

    @Override
    public ScatterData getScatterData() { return mData; }
}
