// Stand-in for MPAndroidChart v3's data.PieData: one pie data set and the sum of its values.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieData extends ChartData<IPieDataSet> {
    public PieData(IPieDataSet dataSet) {
        super(dataSet);
    }

    public IPieDataSet getDataSet() { return mDataSets.get(0); }

    /** A pie highlight's x is the slice index. */
    @Override
    public Entry getEntryForHighlight(Highlight highlight) {
        int i = (int) highlight.getX();
        // Out-of-range indexes give null here, whereas the library indexes the list directly and
        // so throws.
        return i < 0 || i >= getDataSet().getEntryCount() ? null : getDataSet().getEntryForIndex(i);
    }

    public float getYValueSum() {
        float sum = 0f;
        for (int i = 0; i < getDataSet().getEntryCount(); i++) sum += getDataSet().getEntryForIndex(i).getY();
        return sum;
    }
}
