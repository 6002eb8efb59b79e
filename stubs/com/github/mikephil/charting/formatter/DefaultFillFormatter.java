// Stand-in for MPAndroidChart v3's formatter.DefaultFillFormatter: fill to 0 when the line crosses it, else to the
// chart's nearer y bound.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class DefaultFillFormatter implements IFillFormatter {
    @Override
    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
        if (dataSet.getYMax() > 0 && dataSet.getYMin() < 0) return 0f;
        // The rest of the line data is ignored here, whereas the library fills to 0 when that data
        // crosses zero.
        return dataSet.getYMin() >= 0 ? dataProvider.getYChartMin() : dataProvider.getYChartMax();
    }
}
