// Stand-in for MPAndroidChart v3's data.BaseDataSet: label, colours, axis side, value text style and formatter of a set.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataSet<T extends Entry> implements IDataSet<T> {
    protected List<Integer> mColors = new ArrayList<>();
    protected List<Integer> mValueColors = new ArrayList<>();
    private String mLabel = "DataSet";
    protected YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    protected boolean mHighlightEnabled = true;
    protected IValueFormatter mValueFormatter;
    protected Typeface mValueTypeface;
    protected boolean mDrawValues = true;
    protected float mValueTextSize = 17f;

    public BaseDataSet(String label) {
        mColors.add(Color.rgb(140, 234, 255));
        mValueColors.add(Color.BLACK);
        mLabel = label;
    }

    public String getLabel() { return mLabel; }
    public void setLabel(String label) { mLabel = label; }
    public YAxis.AxisDependency getAxisDependency() { return mAxisDependency; }
    public void setAxisDependency(YAxis.AxisDependency dependency) { mAxisDependency = dependency; }
    public boolean isHighlightEnabled() { return mHighlightEnabled; }
    public void setHighlightEnabled(boolean enabled) { mHighlightEnabled = enabled; }
    public List<Integer> getColors() { return mColors; }
    public int getColor() { return mColors.get(0); }
    public int getColor(int index) { return mColors.get(index % mColors.size()); }

    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    public void setColors(int... colors) {
        mColors = new ArrayList<>();
        for (int c : colors) mColors.add(c);
    }

    /** Without a formatter set, values show one decimal digit. */
    public IValueFormatter getValueFormatter() {
        // This stub builds a new one-decimal formatter on each call, where MPAndroidChart hands
        // back one shared default formatter.
        if (mValueFormatter == null) {
            final DecimalFormat format = new DecimalFormat("###,###,###,##0.0");
            return new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler vph) {
                    return format.format(value);
                }

                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, int stackIndex, ViewPortHandler vph) {
                    return format.format(value);
                }
            };
        }
        return mValueFormatter;
    }

    public void setValueFormatter(IValueFormatter f) { mValueFormatter = f; }
    public void setValueTextColor(int color) {
        mValueColors.clear();
        mValueColors.add(color);
    }
    public void setValueTextColors(List<Integer> colors) { mValueColors = colors; }
    public int getValueTextColor() { return mValueColors.get(0); }
    public int getValueTextColor(int index) { return mValueColors.get(index % mValueColors.size()); }
    public void setValueTypeface(Typeface tf) { mValueTypeface = tf; }
    public Typeface getValueTypeface() { return mValueTypeface; }
    /** Size in dp. */
    public void setValueTextSize(float size) { mValueTextSize = Utils.convertDpToPixel(size); }
    public float getValueTextSize() { return mValueTextSize; }
    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }
    public boolean isDrawValuesEnabled() { return mDrawValues; }
}
