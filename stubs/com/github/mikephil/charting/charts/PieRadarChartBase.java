// Stand-in for MPAndroidChart v3 (modified 3.0.x) charts.PieRadarChartBase: a round chart's rotation, centre and
// angle/distance arithmetic; the fork's centre-text setters write into getCenterTextEntry().
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

public abstract class PieRadarChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private float mRotationAngle;
    protected boolean mRotateEnabled;
    protected float mMinOffset;
    protected ComponentBase mCenterTextEntry;
    protected CharSequence mBaseCenterText;
    protected boolean mBaseDrawCenterText;

    public PieRadarChartBase(Context context) {
        super(context);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mRotationAngle = 270f;
        // The rotation flag is only stored, because the tap listener never rotates the chart,
        // unlike MPAndroidChart's PieRadarChartTouchListener.
        mRotateEnabled = true;
        mMinOffset = 0f;
        mCenterTextEntry = new ComponentBase() {
        };
    }

    @Override
    protected void calcMinMax() {
    }

    @Override
    public void notifyDataSetChanged() {
        // The legend is not computed here, unlike MPAndroidChart.
        if (mData == null) return;
        calcMinMax();
        calculateOffsets();
    }

    /** The content is the view less the extra offsets and the chart's base offset on each side. */
    @Override
    public void calculateOffsets() {
        // No space is kept for the legend; MPAndroidChart adds the legend's size to the matching
        // sides first.
        float base = getRequiredBaseOffset();
        float min = Utils.convertDpToPixel(mMinOffset);
        mViewPortHandler.restrainViewPort(Math.max(min, mExtraLeftOffset + base), Math.max(min, mExtraTopOffset + base),
                Math.max(min, mExtraRightOffset + base), Math.max(min, mExtraBottomOffset + base));
    }

    /** The angle of the point around the centre in degrees, clockwise from the right (the canvas's arc angles). */
    public float getAngleForPoint(float x, float y) {
        MPPointF c = getCenterOffsets();
        float angle = (float) Math.toDegrees(Math.atan2(y - c.y, x - c.x));
        return Utils.getNormalizedAngle(angle);
    }

    public float distanceToCenter(float x, float y) {
        MPPointF c = getCenterOffsets();
        return (float) Math.hypot(x - c.x, y - c.y);
    }

    public float getDiameter() {
        return Math.min(mViewPortHandler.contentWidth(), mViewPortHandler.contentHeight());
    }

    public void setRotationAngle(float angle) { mRotationAngle = Utils.getNormalizedAngle(angle); }
    public float getRotationAngle() { return mRotationAngle; }
    public void setRotationEnabled(boolean enabled) { mRotateEnabled = enabled; }

    public abstract int getIndexForAngle(float angle);

    public abstract float getRadius();

    protected abstract float getRequiredLegendOffset();

    protected abstract float getRequiredBaseOffset();

    public void setCenterText(CharSequence text) { mBaseCenterText = text; }
    public void setDrawCenterText(boolean enabled) { mBaseDrawCenterText = enabled; }
    public void setCenterTextColor(int color) { mCenterTextEntry.setTextColor(color); }
    public void setCenterTextTypeface(Typeface t) { mCenterTextEntry.setTypeface(t); }
    /** Size in dp. */
    public void setCenterTextSize(float sizeDp) { mCenterTextEntry.setTextSize(sizeDp); }
    public ComponentBase getCenterTextEntry() { return mCenterTextEntry; }
}
