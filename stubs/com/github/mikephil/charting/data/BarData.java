// Stand-in for MPAndroidChart v3's data.BarData: bar width and side-by-side grouping of the sets' bars.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends BarLineScatterCandleBubbleData<IBarDataSet> {
    private float mBarWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
    }

    public void setBarWidth(float width) { mBarWidth = width; }
    public float getBarWidth() { return mBarWidth; }

    /** Width of one group: each set's bar plus barSpace, and groupSpace. */
    public float getGroupWidth(float groupSpace, float barSpace) {
        return mDataSets.size() * (mBarWidth + barSpace) + groupSpace;
    }

    /**
     * Places the bars of entry index i of every set side by side in group i, the groups starting at fromX;
     * each bar's x becomes the middle of its slot.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        // One data set is grouped here without complaint, unlike the library's groupBars, which
        // throws a RuntimeException for fewer than two sets.
        if (mDataSets.isEmpty()) return;
        int max = 0;
        for (IBarDataSet set : mDataSets) max = Math.max(max, set.getEntryCount());
        float groupWidth = getGroupWidth(groupSpace, barSpace);
        for (int i = 0; i < max; i++) {
            float x = fromX + i * groupWidth + groupSpace / 2f;
            for (IBarDataSet set : mDataSets) {
                x += barSpace / 2f;
                if (i < set.getEntryCount()) set.getEntryForIndex(i).setX(x + mBarWidth / 2f);
                x += mBarWidth + barSpace / 2f;
            }
        }
        for (IBarDataSet set : mDataSets) set.calcMinMax();
        notifyDataChanged();
    }
}
