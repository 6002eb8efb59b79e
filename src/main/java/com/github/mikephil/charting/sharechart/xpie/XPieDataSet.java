package com.github.mikephil.charting.sharechart.xpie;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pie data set that carries its own hole, circle, label and percent settings, so each data set can
 * be drawn with different styling.
 */
public class XPieDataSet extends DataSet<PieEntry> implements IXPieDataSet {

    /**
     * the space in pixels between the pie-slices
     */
    private float mSliceSpace = 0f;

    /**
     * indicates the selection distance of a pie slice
     */
    private float mShift = 18f;

    private boolean mAutomaticallyDisableSliceSpacing;

    private PieDataSet.ValuePosition mXValuePosition = PieDataSet.ValuePosition.INSIDE_SLICE;
    private PieDataSet.ValuePosition mYValuePosition = PieDataSet.ValuePosition.INSIDE_SLICE;

    /**
     * When valuePosition is OutsideSlice, indicates line color
     */
    private int mValueLineColor = 0xff000000;

    /**
     * When valuePosition is OutsideSlice, indicates line width
     */
    private float mValueLineWidth = 1f;

    /**
     * When valuePosition is OutsideSlice, indicates offset as percentage out of
     * the slice size
     */
    private float mValueLinePart1OffsetPercentage = 75.f;

    /**
     * When valuePosition is OutsideSlice, indicates length of first half of the line
     */
    private float mValueLinePart1Length = 0.3f;

    /**
     * When valuePosition is OutsideSlice, indicates length of second half of the line
     */
    private float mValueLinePart2Length = 0.4f;

    /**
     * When valuePosition is OutsideSlice, this allows variable line length
     */
    private boolean mValueLineVariableLength = true;

    /**
     * the color for the hole that is drawn in the center of the PieChart (if
     * enabled)
     */
    private int mHoleColor;

    /**
     * the transparent circle that is drawn on the outside of the hole
     */
    private int mTransparentCircleColor;

    /**
     * the radius of the hole in the center of the piechart in percent of the maximum radius (max = the radius of the whole chart)
     */
    private float mHoleRadius;

    /**
     * the radius of the transparent circle next to the chart-hole in the center
     */
    private float mTransparentCircleRadius;

    /**
     * if true, the hole in the center of the chart is drawn
     */
    private boolean mDrawHoleEnabled;

    /**
     * the alpha of the transparent circle next to the hole
     */
    private int mTransparentCircleAlpha;


    /**
     * if true, the labels of the entries will be drawn
     */
    private boolean mDrawEntryLabelsEnabled;

    /**
     * if true, the percent ratio of the entries will be drawn
     */
    private boolean drawPercentsEnabled;
    /**
     * percent threshold below which slice values are hidden
     */
    private float mHidenPercentValue;
    /**
     * Color of the entry labels within the pie-chart
     */
    private int mEntryLabelsColor;

    /**
     * The formatter used for drawing the percentage value inside chart.
     */
    private IValueFormatter percentFormatter;


    /**
     * Selection shift is set again here in pixels, because the field default of 18 is a dp count
     * that has not been converted. Entry label color starts as 0x112233; its alpha byte is zero.
     */
    public XPieDataSet(List<PieEntry> yVals, String label) {
        super(yVals, label);

        this.mEntryLabelsColor = ColorTemplate.COLOR_NONE;

        mShift = Utils.convertDpToPixel(18f);
    }

    /**
     * Only the entries, colors, slice space and selection shift are carried over. Every other
     * setting on the copy takes its constructor or field default, and the color list is shared
     * rather than duplicated.
     */
    @Override
    public DataSet<PieEntry> copy() {
        List<PieEntry> entries = new ArrayList<PieEntry>();
        for (int i = 0; i < mValues.size(); i++) {
            entries.add(mValues.get(i).copy());
        }
        XPieDataSet copied = new XPieDataSet(entries, getLabel());
        copied.mColors = mColors;
        copied.mSliceSpace = mSliceSpace;
        copied.mShift = mShift;
        return copied;
    }

    /**
     * Null entries are skipped. Only the y range is tracked, since pie entries have no meaningful
     * x extent.
     */
    @Override
    protected void calcMinMax(PieEntry e) {
        if (e == null) {
            return;
        }
        calcMinMaxY(e);
    }


    /**
     * The input is in dp and is clamped to the range 0 to 20 before conversion. For example, 25 is
     * stored as the pixel size of 20 dp, and -3 is stored as 0.
     */
    public void setSliceSpace(float spaceDp) {

        if (spaceDp > 20)
            spaceDp = 20;
        if (spaceDp < 0)
            spaceDp = 0;

        mSliceSpace = Utils.convertDpToPixel(spaceDp);
    }

    @Override
    public float getSliceSpace() {
        return mSliceSpace;
    }

    /**
     * Only stores the flag; whatever reads it decides when slice spacing is dropped.
     */
    public void setAutomaticallyDisableSliceSpacing(boolean automaticallyDisable) {
        mAutomaticallyDisableSliceSpacing = automaticallyDisable;
    }

    @Override
    public boolean isAutomaticallyDisableSliceSpacingEnabled() {
        return mAutomaticallyDisableSliceSpacing;
    }

    /**
     * sets the distance the highlighted piechart-slice of this DataSet is
     * "shifted" away from the center of the chart
     */
    public void setSelectionShift(float shift) {
        // The value is converted from dp, so the getter returns pixels, not the value that was
        // passed in.
        mShift = Utils.convertDpToPixel(shift);
    }

    @Override
    public float getSelectionShift() {
        return mShift;
    }

    @Override
    public PieDataSet.ValuePosition getXValuePosition() {
        return mXValuePosition;
    }

    /**
     * Sets the position of the x-values, either inside the slices or outside.
     */
    public void setXValuePosition(PieDataSet.ValuePosition valuePosition) {
        this.mXValuePosition = valuePosition;
    }

    @Override
    public PieDataSet.ValuePosition getYValuePosition() {
        return mYValuePosition;
    }

    /**
     * Sets the position of the value-values, either inside the slices or outside.
     */
    public void setYValuePosition(PieDataSet.ValuePosition valuePosition) {
        this.mYValuePosition = valuePosition;
    }

    @Override
    public int getValueLineColor() {
        return mValueLineColor;
    }

    /**
     * When valuePosition is OutsideSlice, use this to set line color
     */
    public void setValueLineColor(int valueLineColor) {
        this.mValueLineColor = valueLineColor;
    }

    @Override
    public float getValueLineWidth() {
        return mValueLineWidth;
    }

    /**
     * When valuePosition is OutsideSlice, use this to set line width
     */
    public void setValueLineWidth(float valueLineWidth) {
        this.mValueLineWidth = valueLineWidth;
    }

    @Override
    public float getValueLinePart1OffsetPercentage() {
        return mValueLinePart1OffsetPercentage;
    }

    /**
     * When valuePosition is OutsideSlice, use this to set offset as percentage out of
     * the slice size
     */
    public void setValueLinePart1OffsetPercentage(float valueLinePart1OffsetPercentage) {
        this.mValueLinePart1OffsetPercentage = valueLinePart1OffsetPercentage;
    }

    @Override
    public float getValueLinePart1Length() {
        return mValueLinePart1Length;
    }

    /**
     * When valuePosition is OutsideSlice, use this to set length of first half
     * of the line
     */
    public void setValueLinePart1Length(float valueLinePart1Length) {
        this.mValueLinePart1Length = valueLinePart1Length;
    }

    @Override
    public float getValueLinePart2Length() {
        return mValueLinePart2Length;
    }

    /**
     * When valuePosition is OutsideSlice, use this to set length of second half
     * of the line
     */
    public void setValueLinePart2Length(float valueLinePart2Length) {
        this.mValueLinePart2Length = valueLinePart2Length;
    }

    @Override
    public boolean isValueLineVariableLength() {
        return mValueLineVariableLength;
    }

    /**
     * When valuePosition is OutsideSlice, this allows variable line length
     */
    public void setValueLineVariableLength(boolean valueLineVariableLength) {
        this.mValueLineVariableLength = valueLineVariableLength;
    }
    public void setDrawHoleEnabled(boolean enabled) {
        this.mDrawHoleEnabled = enabled;
    }

    @Override
    public boolean isDrawHoleEnabled() {
        return mDrawHoleEnabled;
    }


    public void setHoleColor(int color) {
        this.mHoleColor = color;
    }

    @Override
    public int getHoleColor() {
        return mHoleColor;
    }

    public void setTransparentCircleColor(int color) {
        this.mTransparentCircleColor = color;
    }

    @Override
    public int getTransparentCircleColor() {
        return mTransparentCircleColor;
    }

    public void setTransparentCircleAlpha(int alpha) {
        this.mTransparentCircleAlpha = alpha;
    }

    @Override
    public int getTransparentCircleAlpha() {
        return mTransparentCircleAlpha;
    }

    /**
     * The value is a percent of the chart radius and is stored as given, with no range check.
     */
    public void setHoleRadius(float percent) {
        this.mHoleRadius = percent;
    }

    @Override
    public float getHoleRadius() {
        return mHoleRadius;
    }

    public void setTransparentCircleRadius(float percent) {
        this.mTransparentCircleRadius = percent;
    }

    @Override
    public float getTransparentCircleRadius() {
        return mTransparentCircleRadius;
    }


    /**
     * Recomputed on every call by walking all entries, so the cost is linear in the entry count.
     * An empty set gives 0, and negative y values reduce the total.
     */
    @Override
    public float getYValueSum() {

        int cnt = getEntryCount();

        float sum = 0f;

        for (int i = 0; i < cnt; i++)
            sum += getEntryForIndex(i).getY();

        return sum;
    }


    /**
     * A percent threshold that is stored without validation; slices below it have their values
     * hidden.
     */
    public void setHidenPercentValue(float percentValue) {
        this.mHidenPercentValue = percentValue;
    }

    @Override
    public float getHidenPercentValue() {
        return this.mHidenPercentValue;
    }

    @Override
    public boolean isDrawEntryLabelsEnabled() {
        return mDrawEntryLabelsEnabled;
    }

    public void setEntryLabelsColor(int color) {
        this.mEntryLabelsColor = color;
    }

    @Override
    public int getEntryLabelsColor() {
        return mEntryLabelsColor;
    }

    public void setDrawEntryLabelsEnabled(boolean enabled) {
        this.mDrawEntryLabelsEnabled = enabled;
    }

    @Override
    public boolean isDrawPercentsEnabled() {
        return drawPercentsEnabled;
    }

    /**
     * When no formatter has been set, a new DefaultPercentFormatter is created on each call, so
     * callers should not rely on getting the same instance back.
     */
    @Override
    public IValueFormatter getPercentFormatter() {
        if(percentFormatter == null)
            return new DefaultPercentFormatter();
        else
            return percentFormatter;
    }

    public void setDrawPercentsEnabled(boolean enabled) {
        this.drawPercentsEnabled = enabled;
    }

    public void setPercentFormatter(IValueFormatter f) {
        this.percentFormatter = f;
    }

}
