/*
 * Line data subtype that adds nothing to LineData; the constructor passes the data sets straight
 * through, so the type only marks market chart data.
 */
package com.github.mikephil.charting.sharechart.extend;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Line data of the market line charts (sets are MarketLineDataSet).
 */
public class MarketLineData extends LineData {
    public MarketLineData(List<ILineDataSet> dataSets) {
        super(dataSets);
    }
}
