// Stand-in for MPAndroidChart v3's data.PieDataSet: slice spacing and where values and their lines go.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    private float mSliceSpace = 0f;
    private ValuePosition mXValuePosition = ValuePosition.INSIDE_SLICE;
    private ValuePosition mYValuePosition = ValuePosition.INSIDE_SLICE;
    private int mValueLineColor = 0xff000000;
    private float mValueLineWidth = 1.0f;
    private float mValueLinePart1OffsetPercentage = 75.f;
    private float mValueLinePart1Length = 0.3f;
    private float mValueLinePart2Length = 0.4f;
    private boolean mValueLineVariableLength = true;

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    @Override
    public DataSet<PieEntry> copy() {
        // This shares the same entry objects and keeps only the label; the library copies each
        // entry and carries over the colors and slice space.
        return new PieDataSet(new ArrayList<>(mValues), getLabel());
    }

    @Override
    protected void calcMinMax(PieEntry e) {
        if (e != null) calcMinMaxY(e);
    }

    /** Space in dp, kept between 0 and 20. */
    public void setSliceSpace(float spaceDp) { mSliceSpace = Utils.convertDpToPixel(Math.max(0f, Math.min(20f, spaceDp))); }
    public float getSliceSpace() { return mSliceSpace; }
    public ValuePosition getXValuePosition() { return mXValuePosition; }
    public void setXValuePosition(ValuePosition p) { mXValuePosition = p; }
    public ValuePosition getYValuePosition() { return mYValuePosition; }
    public void setYValuePosition(ValuePosition p) { mYValuePosition = p; }
    public int getValueLineColor() { return mValueLineColor; }
    public void setValueLineColor(int color) { mValueLineColor = color; }
    public float getValueLineWidth() { return mValueLineWidth; }
    public float getValueLinePart1OffsetPercentage() { return mValueLinePart1OffsetPercentage; }
    public void setValueLinePart1OffsetPercentage(float p) { mValueLinePart1OffsetPercentage = p; }
    public float getValueLinePart1Length() { return mValueLinePart1Length; }
    public void setValueLinePart1Length(float l) { mValueLinePart1Length = l; }
    public float getValueLinePart2Length() { return mValueLinePart2Length; }
    public void setValueLinePart2Length(float l) { mValueLinePart2Length = l; }
    public boolean isValueLineVariableLength() { return mValueLineVariableLength; }
    public void setValueLineVariableLength(boolean v) { mValueLineVariableLength = v; }
}
