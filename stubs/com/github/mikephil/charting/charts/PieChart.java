// Stand-in for MPAndroidChart v3's charts.PieChart: computes slice angles, the circle box and hole; a tap selects the
// slice under it. Its renderer (AXPieChartRenderer in the app) draws from these.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.PieRadarHighlighter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

public class PieChart extends PieRadarChartBase<PieData> {
    private final RectF mCircleBox = new RectF();
    private float[] mDrawAngles = new float[1];
    private float[] mAbsoluteAngles = new float[1];
    private boolean mDrawEntryLabels = true;
    private boolean mDrawHole = true;
    private boolean mDrawSlicesUnderHole = false;
    private boolean mUsePercentValues = false;
    private CharSequence mCenterText = "";
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private boolean mDrawCenterText = true;

    public PieChart(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new PieChartRenderer(this, mAnimator, mViewPortHandler);
        mXAxis = null;
        mHighlighter = new PieRadarHighlighter<PieChart>(this) {
            @Override
            protected Highlight getClosestHighlight(int index, float x, float y) {
                IPieDataSet set = mChart.getData().getDataSet();
                return new Highlight(index, set.getEntryForIndex(index).getY(), x, y, 0, set.getAxisDependency());
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) return;
        mRenderer.drawData(canvas);
        if (valuesToHighlight()) mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        mRenderer.drawExtras(canvas);
        mRenderer.drawValues(canvas);
        mLegendRenderer.renderLegend(canvas);
        drawDescription(canvas);
        drawMarkers(canvas);
    }

    @Override
    public void calculateOffsets() {
        super.calculateOffsets();
        if (mData == null) return;
        float radius = getDiameter() / 2f;
        MPPointF c = getCenterOffsets();
        // The box spans the full diameter; MPAndroidChart shrinks it by the data set's selection
        // shift on each side, leaving room for a highlighted slice pushed outwards.
        mCircleBox.set(c.x - radius, c.y - radius, c.x + radius, c.y + radius);
    }

    /** Each slice's angle is its share of the (absolute) value sum of 360 degrees. */
    @Override
    protected void calcMinMax() {
        IPieDataSet set = mData.getDataSet();
        int count = set.getEntryCount();
        mDrawAngles = new float[count];
        mAbsoluteAngles = new float[count];
        float sum = 0f;
        for (int i = 0; i < count; i++) sum += Math.abs(set.getEntryForIndex(i).getY());
        for (int i = 0; i < count; i++) {
            mDrawAngles[i] = sum == 0 ? 0 : Math.abs(set.getEntryForIndex(i).getY()) / sum * 360f;
            mAbsoluteAngles[i] = (i == 0 ? 0 : mAbsoluteAngles[i - 1]) + mDrawAngles[i];
        }
    }

    @Override
    public int getIndexForAngle(float angle) {
        float a = Utils.getNormalizedAngle(angle - getRotationAngle());
        for (int i = 0; i < mAbsoluteAngles.length; i++) {
            if (mAbsoluteAngles[i] > a) return i;
        }
        return -1;
    }

    @Override
    public float getRadius() { return Math.min(mCircleBox.width() / 2f, mCircleBox.height() / 2f); }

    @Override
    protected float getRequiredLegendOffset() { return mLegendRenderer.getLabelPaint().getTextSize() * 2f; }

    @Override
    protected float getRequiredBaseOffset() { return 0; }

    public MPPointF getCenterCircleBox() { return MPPointF.getInstance(mCircleBox.centerX(), mCircleBox.centerY()); }
    public float[] getDrawAngles() { return mDrawAngles; }
    public float[] getAbsoluteAngles() { return mAbsoluteAngles; }

    @Override
    public void setCenterText(CharSequence text) { mCenterText = text == null ? "" : text; }
    @Override
    public void setDrawCenterText(boolean enabled) { mDrawCenterText = enabled; }
    @Override
    public void setCenterTextTypeface(Typeface t) { mCenterTextEntry.setTypeface(t); }
    @Override
    public void setCenterTextSize(float sizeDp) { mCenterTextEntry.setTextSize(sizeDp); }
    public void setDrawHoleEnabled(boolean enabled) { mDrawHole = enabled; }
    public boolean isDrawHoleEnabled() { return mDrawHole; }
    public void setHoleRadius(float percent) { mHoleRadiusPercent = percent; }
    public float getHoleRadius() { return mHoleRadiusPercent; }
    public void setTransparentCircleRadius(float percent) { mTransparentCircleRadiusPercent = percent; }
    public void setDrawSliceText(boolean enabled) { mDrawEntryLabels = enabled; }
    public boolean isDrawEntryLabelsEnabled() { return mDrawEntryLabels; }
    public void setDrawSlicesUnderHole(boolean enabled) { mDrawSlicesUnderHole = enabled; }
    public void setUsePercentValues(boolean enabled) { mUsePercentValues = enabled; }
    public boolean isUsePercentValuesEnabled() { return mUsePercentValues; }
}
