/*
 * Declares what one pie ring's data set gives the chart beyond the generic data-set methods: slice
 * spacing, label positions, value-line styling, hole and transparent-circle settings, percent
 * display and the y-value sum.
 */
package com.github.mikephil.charting.sharechart.xpie;

import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public interface IXPieDataSet extends IDataSet<PieEntry> {

    float getSliceSpace();

    boolean isAutomaticallyDisableSliceSpacingEnabled();

    PieDataSet.ValuePosition getXValuePosition();

    PieDataSet.ValuePosition getYValuePosition();

    int getValueLineColor();

    float getValueLineWidth();

    float getValueLinePart1OffsetPercentage();

    float getValueLinePart1Length();

    float getValueLinePart2Length();

    boolean isValueLineVariableLength();

    /**
     * XPieChart divides each entry's absolute y value by this sum to get its share of the maximum
     * angle.
     */
    float getYValueSum();

    int getEntryLabelsColor();

    float getSelectionShift();

    boolean isDrawHoleEnabled();

    int getHoleColor();

    boolean isDrawPercentsEnabled();

    float getHidenPercentValue();

    IValueFormatter getPercentFormatter();

    float getHoleRadius();

    boolean isDrawEntryLabelsEnabled();

    float getTransparentCircleRadius();

    int getTransparentCircleColor();

    int getTransparentCircleAlpha();
}
