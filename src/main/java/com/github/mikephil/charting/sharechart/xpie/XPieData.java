/*
 * Holds a pie chart's data sets, one per ring. Both setDataSet methods replace all sets and call
 * notifyDataChanged. getDataSet, label lookup, getEntryForHighlight and getYValueSum read only the
 * first set, so at least one set must be present.
 */
package com.github.mikephil.charting.sharechart.xpie;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class XPieData extends ChartData<IXPieDataSet> {
    public XPieData() {
        super();
    }

    public XPieData(IXPieDataSet dataSet) {
        super(dataSet);
    }

    public XPieData(List<IXPieDataSet> dataSets) {
        super(dataSets);
    }

    public void setDataSet(IXPieDataSet dataSet) {
        mDataSets.clear();
        mDataSets.add(dataSet);
        notifyDataChanged();
    }

    public void setDataSet(List<IXPieDataSet> dataSets) {
        mDataSets.clear();
        mDataSets.addAll(dataSets);
        notifyDataChanged();
    }

    public IXPieDataSet getDataSet() {
        return mDataSets.get(0);
    }

    @Override
    public IXPieDataSet getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }

    @Override
    public IXPieDataSet getDataSetByLabel(String label, boolean ignorecase) {
        if (ignorecase) {
            // Only the first set's label is compared; a mismatch returns null.
            return label.equalsIgnoreCase(mDataSets.get(0).getLabel()) ? mDataSets.get(0) : null;
        }
        else
            return label.equals(mDataSets.get(0).getLabel()) ? mDataSets.get(0) : null;
    }

    @Override
    public Entry getEntryForHighlight(Highlight highlight) {
        // The highlight's x value serves as an entry index into the first set, e.g. x=2.0 picks
        // its third entry.
        return getDataSet().getEntryForIndex((int) highlight.getX());
    }

    /**
     * Sums the signed y values of the first set only: entries 3, -1 and 2 give 4.
     */
    public float getYValueSum() {
        float sum = 0;
        for (int i = 0; i < getDataSet().getEntryCount(); i++)
            sum += getDataSet().getEntryForIndex(i).getY();

        return sum;
    }
}
