// Stand-in for MPAndroidChart v3's charts.LineChart.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;

public class LineChart extends BarLineChartBase<LineData> implements LineDataProvider {
    /**
     * No LineChartRenderer is installed, unlike MPAndroidChart, so lines are drawn only after
     * setRenderer.
     */
    public LineChart(Context context) {
        super(context);
    }
}
