// Stand-in for MPAndroidChart v3 (modified 3.0.x) data.RadarDataSet, with the fork's axis value settings.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.ArrayList;
import java.util.List;

public class RadarDataSet extends LineRadarDataSet<RadarEntry> implements IRadarDataSet {
    private int mAxisValueColor;
    private boolean mAxisValueEnabled;
    private float mAxisValueSize;
    private Typeface mAxisValueTypeface;

    public RadarDataSet(List<RadarEntry> values, String label) {
        super(values, label);
    }

    @Override
    public DataSet<RadarEntry> copy() {
        // This shares the entry objects and drops all settings, whereas the library copies each
        // entry and keeps the colors.
        return new RadarDataSet(new ArrayList<>(mValues), getLabel());
    }

    public void setAxisValueColor(int color) { mAxisValueColor = color; }
    public void setAxisValueEnabled(boolean enabled) { mAxisValueEnabled = enabled; }
    public void setAxisValueSize(float size) { mAxisValueSize = size; }
    public void setAxisValueTypeface(Typeface tf) { mAxisValueTypeface = tf; }
}
