// Stand-in for MPAndroidChart v3 (modified 3.0.x) data.BarDataSet: stack labels, highlight alpha and the fork's stack colours.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet extends BarLineScatterCandleBubbleDataSet<BarEntry> implements IBarDataSet {
    private int mHighLightAlpha = 120;
    private String[] mStackLabels = new String[]{"Stack"};
    private int[] mStackColors;

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    /**
     * The copy keeps only the label and the same entry objects. The library's copy copies each
     * entry and also carries the colours, stack labels and highlight settings.
     */
    @Override
    public DataSet<BarEntry> copy() {
        return new BarDataSet(new ArrayList<>(mValues), getLabel());
    }

    /** Stacked bars count from their lowest to their highest part. */
    @Override
    protected void calcMinMaxY(BarEntry e) {
        float[] vals = e.getYVals();
        if (vals == null) {
            super.calcMinMaxY(e);
            return;
        }
        float neg = 0f, pos = 0f;
        for (float v : vals) {
            if (v < 0) neg += v;
            else pos += v;
        }
        mYMin = Math.min(mYMin, neg);
        mYMax = Math.max(mYMax, pos);
    }

    public void setHighLightAlpha(int alpha) { mHighLightAlpha = alpha; }
    public void setStackLabels(String[] labels) { mStackLabels = labels; }
    public void setStackColors(int[] colors) { mStackColors = colors; }
}
