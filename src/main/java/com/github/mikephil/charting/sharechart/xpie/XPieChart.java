package com.github.mikephil.charting.sharechart.xpie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.PieRadarChartBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.sharechart.extend.ChartMarkerView;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * View that represents a pie chart. Draws cake like slices.
 */
public class    XPieChart extends PieRadarChartBase<XPieData> {

    /**
     * rect object that represents the bounds of the piechart, needed for
     * drawing the circle
     */
    private RectF mCircleBox = new RectF();

    /**
     * flag indicating if entry labels should be drawn or not
     */
    private boolean mDrawEntryLabels = true;

    /**
     * array that holds the width of each pie-slice in degrees
     */
    private ArrayList<float[]> drawAngles;
    /**
     * array that holds the absolute angle in degrees of each slice
     */
    private ArrayList<float[]> absoluteAngles;

    /**
     * Outer radius of each ring in pixels, index 0 being the outermost; rebuilt by calcPieRadius.
     */
    private float[] pieRadius;

    /**
     * if true, the white hole inside the chart will be drawn
     */
    private boolean mDrawHole = true;

    /**
     * if true, the hole will see-through to the inner tiles
     */
    private boolean mDrawSlicesUnderHole = false;

    /**
     * if true, the values inside the piechart are drawn as percent values
     */
    private boolean mUsePercentValues = false;

    /**
     * if true, the slices of the piechart are rounded
     */
    private boolean mDrawRoundedSlices = false;

    /**
     * variable for the text that is drawn in the center of the pie-chart
     */
    private CharSequence mCenterText = "";

    private MPPointF mCenterTextOffset = MPPointF.getInstance(0,0);

    /**
     * the radius of the hole in the center of the piechart in percent of the maximum radius (max = the radius of the whole chartview)
     */
    private float mHoleRadiusPercent = 50f;

    /**
     * the radius of the transparent circle next to the chart-hole in the center
     */
    protected float mTransparentCircleRadiusPercent = 55f;

    /**
     * if enabled, centertext is drawn
     */
    private boolean mDrawCenterText = true;

    private float mCenterTextRadiusPercent = 100.f;

    /** the space in pixels between the pie rings */
    private float mPieSpace;

    /**
     * the maximum angle for this pie
     */
    protected float mMaxAngle = 360f;

    private ChartMarkerView mChartMarkerView;

    public XPieChart(Context context) {
        super(context);
    }

    public XPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XPieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();

        // The renderer, highlighter and angle lists are replaced here, so they exist before any
        // data is set.
        mRenderer = new XPieChartRenderer(this, mAnimator, mViewPortHandler);
        // This chart has no x axis; getXAxis throws instead.
        this.mXAxis = null;
        mHighlighter = new XPieHighlighter(this);
        drawAngles = new ArrayList<>();
        absoluteAngles = new ArrayList<>();
        pieRadius = new float[]{};
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (mData == null)
            return;

        // Order matters: slices first, then highlight, extras and values on top, and the marker
        // view last so it is never covered.
        mRenderer.drawData(canvas);

        if (valuesToHighlight())
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);

        mRenderer.drawExtras(canvas);

        mRenderer.drawValues(canvas);

        mLegendRenderer.renderLegend(canvas);

        drawDescription(canvas);

        drawMarkers(canvas);

        drawChartMarkerView(canvas);

    }

    @Override
    public void calculateOffsets() {
        super.calculateOffsets();

        if (mData == null)
            return;

        float diameter = getDiameter();
        float radius = diameter / 2f;

        MPPointF c = getCenterOffsets();
        // The circle box is shrunk by the first data set's selection shift so a shifted
        // highlighted slice stays inside the view.
        float offset = mData.getDataSet().getSelectionShift();

        // create the circle box that will contain the pie-chart (the bounds of
        // the pie-chart)

        mCircleBox.set(c.x - radius + offset, c.y - radius + offset,
                c.x + radius - offset, c.y + radius - offset);

        // Must run after mCircleBox is set, because getRadius reads it.
        calcPieRadius();

        MPPointF.recycleInstance(c);
    }
    
    @Override
    protected void calcMinMax() {
        // Only the angles are computed; the base min/max calculation is not run.
        calcAngles();
    }

    @Override
    protected float[] getMarkerPosition(Highlight highlight) {
        // Returns the origin; markers are placed by drawChartMarkerView instead.
        return new float[]{0.0F, 0.0F}; // no support
    }

    /**
     * Each ring's radius is the previous ring's radius scaled by the previous set's hole percent,
     * minus the ring gap. Example: outer 200 px, hole 50%, gap 4 px gives 96 px for ring 1. The
     * gap is subtracted only from the stored value, not carried into the next ring's scaling.
     */
    private void calcPieRadius() {
        final int count = mData.getDataSetCount();
        pieRadius = new float[count];
        float radius = getRadius();
        final List<IXPieDataSet> dataSets = mData.getDataSets();
        for (int index = 0; index < count; index++) {
            if (index == 0) {
                pieRadius[index] = radius;
            } else {
                final IXPieDataSet dataSet = dataSets.get(index - 1);
                radius *= (dataSet.getHoleRadius() / 100f);
                pieRadius[index] = radius - mPieSpace;
            }
        }
    }

    /**
     * calculates the needed angles for the chart slices
     */
    private void calcAngles() {
        // One angle array per data set, sized to its entry count; indices match entry indices.
        drawAngles.clear();
        absoluteAngles.clear();
        final int count = mData.getDataSetCount();
        for (int index = 0; index < count; index++) {
            drawAngles.add(new float[mData.getDataSetByIndex(index).getEntryCount()]);
            absoluteAngles.add(new float[mData.getDataSetByIndex(index).getEntryCount()]);
        }
        final List<IXPieDataSet> dataSets = mData.getDataSets();
        for (int index = 0; index < count; index++) {
            IXPieDataSet dataSet = dataSets.get(index);

            float[] drawAngles = this.drawAngles.get(index);
            float[] absoluteAngles = this.absoluteAngles.get(index);
            float yValueSum = dataSet.getYValueSum();
            int sliceIndex = 0;
            for (int entryIndex = 0; entryIndex < dataSet.getEntryCount(); entryIndex++) {
                // Negative values use their magnitude, and each set is scaled by its own sum.
                // Example: values 1 and 3, sum 4, max 360 give 90 and 270, absolute 90 and 360. A
                // zero sum yields NaN or infinite angles.
                drawAngles[sliceIndex] = calcAngle(Math.abs(dataSet.getEntryForIndex(entryIndex).getY()), yValueSum);
                if (sliceIndex == 0) {
                    absoluteAngles[sliceIndex] = drawAngles[sliceIndex];
                } else {
                    absoluteAngles[sliceIndex] = absoluteAngles[sliceIndex - 1] + drawAngles[sliceIndex];
                }
                sliceIndex++;
            }
        }
    }

    /**
     * checks if the given index in the given DataSet needs to be highlighted or not
     *
     * @param xIndex index in the DataSet
     * @param dataSetIndex the data index to compare with the highlight
     * @return true if the entry at the given index needs to be highlighted
     */
    public boolean needsHighlight(int xIndex, int dataSetIndex) {

        // no highlight
        if (!valuesToHighlight())
            return false;

        for (int index = 0; index < mIndicesToHighlight.length; index++)
            // check if the xvalue for the given dataset needs highlight
            if ( (int) mIndicesToHighlight[index].getX() == xIndex
                && mIndicesToHighlight[index].getDataIndex() == dataSetIndex)
                return true;
        return false;
    }

    /**
     * calculates the needed angle for a given value
     *
     * @param value
     * @return
     */
    private float calcAngle(float value) {
        // Uses the sum of the first data set only.
        return calcAngle(value, mData.getYValueSum());
    }

    private float calcAngle(float value, float yValueSum) {
        return (value / yValueSum) * mMaxAngle;
    }

    /**
     * This will throw an exception, PieChart has no XAxis object.
     * @return
     */
    @Override
    @Deprecated
    public XAxis getXAxis() {
        throw new RuntimeException("PieChart has no XAxis");
    }

    public int getDataSetIndexForIndex(int xIndex) {
        final List<IXPieDataSet> dataSets = mData.getDataSets();
        for (int index = 0; index < dataSets.size(); index++) {
            // Treats xIndex as an x value and returns the first set containing it, or -1.
            if (dataSets.get(index).getEntryForXValue(xIndex, Float.NaN) != null) {
                return index;
            }
        }
        return -1;
    }

    public float[] getDrawAngles(IXPieDataSet dataSet) {
        return drawAngles.get(mData.getIndexOfDataSet(dataSet));
    }

    public float[] getDrawAngles(int dataSetIndex) {
        return drawAngles.get(dataSetIndex);
    }

    public float[] getAbsoluteAngles(IXPieDataSet dataSet) {
        return absoluteAngles.get(mData.getIndexOfDataSet(dataSet));
    }

    public float[] getAbsoluteAngles(int dataSetIndex) {
        return absoluteAngles.get(dataSetIndex);
    }

    /**
     * Set this to true to draw the pie center empty even if there is a hole
     *
     * @param enabled
     */
    public void setDrawSlicesUnderHole(boolean enabled) {
        mDrawSlicesUnderHole = enabled;
    }

    /**
     * Returns true if the inner tiles are visible under the "hole", false if
     * not.
     *
     * @return
     */
    public boolean isDrawSlicesUnderHoleEnabled() {
        return mDrawSlicesUnderHole;
    }

    /**
     * Sets the text String that is displayed in the center of the PieChart.
     *
     * @param text
     */
    @Override
    public void setCenterText(CharSequence text) {
        if (text == null)
            mCenterText = "";
        else
            mCenterText = text;
    }

    /**
     * returns the text that is drawn in the center of the pie-chart
     *
     * @return
     */
    public CharSequence getCenterText() {
        return mCenterText;
    }

    /**
     * set this to true to draw the text that is displayed in the center of the
     * pie chart
     *
     * @param enabled
     */
    @Override
    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }


    /**
     * returns true if drawing the center text is enabled
     *
     * @return
     */
    public boolean isDrawCenterTextEnabled() {
        return mDrawCenterText;
    }

    @Override
    protected float getRequiredLegendOffset() {
        return mLegendRenderer.getLabelPaint().getTextSize() * 2.f;
    }

    @Override
    protected float getRequiredBaseOffset() {
        return 0;
    }

    @Override
    public float getRadius() {
        // Returns half the shorter side of the circle box.
        if (mCircleBox == null)
            return 0;
        else
            return Math.min(mCircleBox.width() / 2f, mCircleBox.height() / 2f);
    }

    /**
     * returns the circlebox, the boundingbox of the pie-chart slices
     * @return
     */
    public RectF getCircleBox() {
        return mCircleBox;
    }

    /**
     * returns the center of the circlebox
     * @return
     */
    public MPPointF getCenterCircleBox() {
        // Returns a pooled instance; callers recycle it, as drawChartMarkerView does.
        return MPPointF.getInstance(mCircleBox.centerX(), mCircleBox.centerY());
    }

    /**
     * sets the typeface for the center-text paint
     * @param t
     */
    @Override
    public void setCenterTextTypeface(Typeface t) {
        ((XPieChartRenderer) mRenderer).getPaintCenterText().setTypeface(t);
    }

    /**
     * sets the size of the center text of the PieChart in dp
     * @param sizeDp
     */
    @Override
    public void setCenterTextSize(float sizeDp) {
        ((XPieChartRenderer) mRenderer).getPaintCenterText().setTextSize(Utils.convertDpToPixel(sizeDp));
    }

    /**
     * sets the size of the center text of the PieChart in pixels
     * @param sizePixels
     */
    public void setCenterTextSizePixels(float sizePixels) {
        ((XPieChartRenderer) mRenderer).getPaintCenterText().setTextSize(sizePixels);
    }

    /**
     * Sets the offset the center text should have from it's original position in dp. Default x = 0, y = 0
     *
     * @param xDp
     * @param yDp
     */
    public void setCenterTextOffset(float xDp, float yDp) {
        mCenterTextOffset.x = Utils.convertDpToPixel(xDp);
        mCenterTextOffset.y = Utils.convertDpToPixel(yDp);
    }

    /**
     * Returns the offset on the x- and y-axis the center text has in dp.
     * @return
     */
    public MPPointF getCenterTextOffset() {
        // Returns a copy so callers cannot change the stored offset.
        return MPPointF.getInstance(mCenterTextOffset.x, mCenterTextOffset.y);
    }

    /**
     * sets the color for the center text
     * @param color
     */
    @Override
    public void setCenterTextColor(int color) {
        ((XPieChartRenderer) mRenderer).getPaintCenterText().setColor(color);
    }

    /**
     * sets the typeface for the labels drawn directly on the PieChart slices
     * @param tf
     */
    public void setEntryLabelTypeface(Typeface tf) {
        ((XPieChartRenderer) mRenderer).getPaintEntryLabels().setTypeface(tf);
    }

    /**
     * sets the size of the entry labels (the labels that are drawn on the
     * PieChart slices) in dp
     *
     * @param size
     */
    public void setEntryLabelTextSize(float size) {
        ((XPieChartRenderer) mRenderer).getPaintEntryLabels().setTextSize(Utils.convertDpToPixel(size));
    }

    public boolean isDrawRoundedSlicesEnabled() {
        return mDrawRoundedSlices;
    }

    /**
     * Turn on/off if values in the PieChart are drawn in percent values or with
     * absolute values. (DEFAULT: false)
     *
     */
    @Deprecated
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    @Deprecated
    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    /**
     * Sets the radius of the center text area in percent.
     * Default: 100f
     *
     * @param percent
     */
    public void setCenterTextRadiusPercent(float percent) {
        mCenterTextRadiusPercent = percent;
    }

    public float getCenterTextRadiusPercent() {
        return mCenterTextRadiusPercent;
    }

    /**
     * Returns the max angle of the pie chart
     *
     * @return
     */
    public float getMaxAngle() {
        return mMaxAngle;
    }

    /**
     * Sets the max angle that is used for calculating the pie-circle.
     * 360f means it's a full pie-chart, 180f results in a half-pie-chart.
     * Default: 360f
     *
     * @param maxangle min 90, max 360
     */
    public void setMaxAngle(float maxangle) {
        // Clamped to 90..360 degrees.
        if(maxangle > 360)
            maxangle = 360f;
        else if(maxangle < 90)
            maxangle = 90f;

        this.mMaxAngle = maxangle;
    }

    @Override
    public int getIndexForAngle(float angle) {
        // Angle lookup needs a data set index here; use getIndexForAngle(int, float).
        return -1;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the renderer's bitmap before detaching.
        if (mRenderer != null && mRenderer instanceof XPieChartRenderer) {
            ((XPieChartRenderer) mRenderer).releaseBitmap();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Sets the space that is left out between the pie rings in dp.
     * Default: 0 --> no space
     * @param space
     */
    public void setPieSpace(float space) {

        mPieSpace = Utils.convertDpToPixel(space);
    }

    /**
     * Returns the space in pixels that is left out between the pie rings.
     * Default: 0 --> no space
     */
    public float getPieSpace(){
        return mPieSpace;
    }

    /**
     * 通过(x-x0)^2 + (y-y0)^2 = r^2 来判断点击处落在了哪层圆弧上，如果没点上则为-1
     *
     * @param clickDis 点击点到中心点的距离
     * @return dataSetIndex
     */
    protected int getDataSetIndexByDistance(float clickDis) {
        // Searched from the innermost ring outward, so the smallest ring whose radius reaches the
        // distance wins. Distances beyond the outer radius give -1.
        int size = pieRadius.length;
        for (int index = size - 1; index >= 0; index--) {
            if (pieRadius[index] >= clickDis)
                return index;
        }
        return -1;
    }

    /**
     * Returns the index of the slice of the given DataSet that lies at the
     * given angle, or -1 if there is none.
     *
     * @param dataSetIndex
     * @param touchDegree
     * @return
     */
    public int getIndexForAngle(int dataSetIndex, float touchDegree) {
        // Subtracts the rotation, then finds the first slice whose end angle exceeds it; with a
        // max angle below 360 the uncovered part returns -1.
        float realTouchDegrees = Utils.getNormalizedAngle(touchDegree - getRotationAngle());
        float[] absDegrees = absoluteAngles.get(dataSetIndex);
        for (int index = 0; index < absDegrees.length; index++) {
            if (absDegrees[index] > realTouchDegrees) {
                return index;
            }
        }
        return -1;
    }

    public float getPieRadius(int dataSetIndex) {
        // Indices past the last ring give radius 0; negative indices are not checked.
        if (dataSetIndex >= pieRadius.length)
            return 0;
        return pieRadius[dataSetIndex];
    }

    public void setChartMarkerView(ChartMarkerView mChartMarkerView) {
        this.mChartMarkerView = mChartMarkerView;
        if (this.mChartMarkerView != null)
            this.mChartMarkerView.setChart(this);
    }

    protected void drawChartMarkerView(Canvas canvas) {
        if(mChartMarkerView == null
                || !mDrawMarkers
                || !valuesToHighlight()
                || !mChartMarkerView.isEnabled())
            return;

        // Only the first highlight gets the marker view.
        final Highlight mHighlight = mIndicesToHighlight[0];
        final float mRotationAngle = getRotationAngle();

        final int dataSetIndex = mHighlight.getDataSetIndex();
        final float[] absoluteAngles = this.absoluteAngles.get(dataSetIndex);
        final int mEntryIndex = (int) mHighlight.getX();
        final float currAngle = absoluteAngles[mEntryIndex];
        // Middle of the slice: its end angle minus half its width, e.g. end 90, width 60 gives 60.
        final float halfAngle = currAngle - drawAngles.get(dataSetIndex)[mEntryIndex] / 2;

        final MPPointF center = getCenterCircleBox();
        final IXPieDataSet dataSet = getData().getDataSetByIndex(dataSetIndex);
        final float radius = getPieRadius(dataSetIndex);
        final float holeRadiusPercent = dataSet.getHoleRadius() / 100;
        final float dis;
        // With a hole the marker sits midway across the ring, e.g. radius 100 and hole 50% gives
        // 75; without a hole it sits at 64% of the radius.
        if (dataSet.isDrawHoleEnabled())
            dis = radius - (radius - holeRadiusPercent * radius) / 2f;
        else
            dis = radius - (radius / 10f * 3.6f);
        // degrees to radians
        final double halfAngleRad = (mRotationAngle + halfAngle) * 0.017453292f;
        final float cos = (float) Math.cos(halfAngleRad);
        final float sin = (float) Math.sin(halfAngleRad);
        final float[] pts = new float[]{
                center.x + dis * cos,
                center.y + dis * sin
        };

        mChartMarkerView.prepare(mHighlight);

        // The "rectangle" marker is pinned to the top edge on the side opposite the slice; others
        // float at the slice, with the arrow flipped near the top and a horizontal offset keeping
        // them inside the content area.
        if(mChartMarkerView.getType().equals("rectangle")) {
            final float offset = Utils.convertDpToPixel(2f);
            if(pts[0] >= mViewPortHandler.getContentCenter().x)
                pts[0] = mViewPortHandler.contentLeft();
            else
                pts[0] = mViewPortHandler.contentRight() - mChartMarkerView.getWidth() - offset;
            pts[1] = mViewPortHandler.contentTop() - offset;
        } else {
            if(pts[1] - mChartMarkerView.getHeight() <= mViewPortHandler.contentTop())
                mChartMarkerView.setArrowPostion(1);
            else
                mChartMarkerView.setArrowPostion(2);
            float offset = 0f;
            final float halfMarkerWidth = mChartMarkerView.getContectRect().width() / 2;
            if(pts[0] + halfMarkerWidth >= mViewPortHandler.contentRight())
                offset = mViewPortHandler.contentRight() - pts[0] - halfMarkerWidth +
                        (mChartMarkerView.getTriangleSize() /2f);
            else if(pts[0] - halfMarkerWidth <= mViewPortHandler.contentLeft())
                offset = mViewPortHandler.contentLeft() - pts[0] + halfMarkerWidth -
                        (mChartMarkerView.getTriangleSize() / 2f);
            mChartMarkerView.setViewOffset(offset);
        }
        mChartMarkerView.draw(canvas, pts[0], pts[1]);
        MPPointF.recycleInstance(center);
    }
}
