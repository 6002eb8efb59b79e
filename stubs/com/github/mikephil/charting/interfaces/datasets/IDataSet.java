// Stand-in for MPAndroidChart v3's interfaces.datasets.IDataSet: what renderers and charts read from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Typeface;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

/**
 * Declares only part of the library's IDataSet, which also has setters such as setValueFormatter.
 */
public interface IDataSet<T extends Entry> {
    float getYMin();
    float getYMax();
    float getXMin();
    float getXMax();
    void calcMinMax();
    int getEntryCount();
    T getEntryForIndex(int index);
    T getEntryForXValue(float xValue, float closestToY);
    int getEntryIndex(T e);
    String getLabel();
    YAxis.AxisDependency getAxisDependency();
    boolean isHighlightEnabled();
    List<Integer> getColors();
    int getColor();
    int getColor(int index);
    IValueFormatter getValueFormatter();
    int getValueTextColor();
    int getValueTextColor(int index);
    float getValueTextSize();
    Typeface getValueTypeface();
    boolean isDrawValuesEnabled();
}
