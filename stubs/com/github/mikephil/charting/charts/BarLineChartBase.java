// Stand-in for MPAndroidChart v3 (modified 3.0.x) charts.BarLineChartBase: two y axes with their transformers, axis
// ranges and label values from the data, a tap/drag highlighter that picks the entry nearest the touched x, and the
// fork's members: setHighlightAllEnabled, setZoom (absolute scale and translation), setChartMarkerView and setScopeView,
// whose marker and scope view it draws; the scope view gets its strip, the data and a listener that zooms the chart.
// onDraw calls the data renderer, so a renderer the app installs draws.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.IHighlighter;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.sharechart.extend.ChartMarkerView;
import com.github.mikephil.charting.sharechart.scope.ScopeView;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IDataSet<? extends Entry>>>
        extends Chart<T> implements BarLineScatterCandleBubbleDataProvider {
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected XAxisRenderer mXAxisRenderer;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;
    protected boolean mDragEnabled;
    protected boolean mScaleXEnabled;
    protected boolean mScaleYEnabled;
    protected boolean mHighlightPerDragEnabled;
    protected boolean mHighlightAllEnabled;
    protected ChartMarkerView mChartMarkerView;
    protected ScopeView mScopeView;

    public BarLineChartBase(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mDragEnabled = true;
        mScaleXEnabled = true;
        mScaleYEnabled = true;
        mHighlightPerDragEnabled = true;
        // Picks the entry closest in x only, mapped with the left transformer, and ignores y;
        // MPAndroidChart's ChartHighlighter also weighs the touch's pixel distance in y and drops
        // entries beyond the maximum highlight distance.
        mHighlighter = new IHighlighter() {
            @Override
            public Highlight getHighlight(float x, float y) {
                return getHighlightNearX(x, y);
            }
        };
    }

    /** The entry whose x is nearest the touched x, over all sets that allow highlighting. */
    protected Highlight getHighlightNearX(float x, float y) {
        float[] pts = new float[]{x, y};
        mLeftAxisTransformer.pixelsToValue(pts);
        Highlight best = null;
        float bestDist = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            if (!set.isHighlightEnabled()) continue;
            Entry e = set.getEntryForXValue(pts[0], Float.NaN);
            if (e == null || Math.abs(e.getX() - pts[0]) >= bestDist) continue;
            bestDist = Math.abs(e.getX() - pts[0]);
            best = new Highlight(e.getX(), e.getY(), x, y, i, set.getAxisDependency());
        }
        return best;
    }

    @Override
    public void notifyDataSetChanged() {
        // Unlike MPAndroidChart, this stub neither initialises the renderer's buffers nor computes
        // the legend before laying out.
        if (mData == null) return;
        calcMinMax();
        mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum, mAxisLeft.isInverted());
        mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum, mAxisRight.isInverted());
        mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, false);
        calculateOffsets();
    }

    @Override
    protected void calcMinMax() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
    }

    /**
     * The content lies 15dp plus the extra offsets inside the view; the transformers map the axis ranges onto it.
     * An enabled scope view's strip lies 15dp under the content, as wide, and maps the data's first set the same way.
     */
    @Override
    protected void calculateOffsets() {
        // The stub adds the 15dp to the extra offsets and leaves no room for axis labels or the
        // legend; MPAndroidChart takes the larger of the 15dp minimum and the extra offsets plus
        // the label and legend space.
        float min = Utils.convertDpToPixel(15f);
        boolean scope = mScopeView != null && mScopeView.isEnabled();
        float strip = scope ? min + mScopeView.getViewHeight() : 0f;
        mViewPortHandler.restrainViewPort(min + mExtraLeftOffset, min + mExtraTopOffset,
                min + mExtraRightOffset, min + mExtraBottomOffset + strip);
        mLeftAxisTransformer.prepareMatrixOffset(mAxisLeft.isInverted());
        mRightAxisTransformer.prepareMatrixOffset(mAxisRight.isInverted());
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
        if (!scope) return;
        mScopeView.setChartDimens(mViewPortHandler.getChartWidth(), mViewPortHandler.getChartHeight());
        mScopeView.setViewPort(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom() + min,
                mViewPortHandler.contentRight(), mViewPortHandler.contentBottom() + strip);
        mScopeView.prepareMatrixOffset(false);
        mScopeView.prepareValuePxMatrix(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mScopeView.setData(mData);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No grid background, axis lines, grid lines, axis labels or limit lines are drawn here,
        // and the data is not clipped to the content, all of which MPAndroidChart's onDraw does.
        super.onDraw(canvas);
        if (mData == null) return;
        if (mRenderer != null) {
            mRenderer.drawData(canvas);
            if (valuesToHighlight()) mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
            mRenderer.drawExtras(canvas);
            mRenderer.drawValues(canvas);
        }
        mLegendRenderer.renderLegend(canvas);
        drawDescription(canvas);
        drawChartMarkerView(canvas);
        if (mScopeView != null && mScopeView.isEnabled()) mScopeView.onDraw(canvas);
    }

    /** The marker of the first highlight, anchored at its value's pixel position. */
    protected void drawChartMarkerView(Canvas canvas) {
        if (mChartMarkerView == null || !mDrawMarkers || !valuesToHighlight() || !mChartMarkerView.isEnabled()) return;
        Highlight h = mIndicesToHighlight[0];
        Entry e = mData.getEntryForHighlight(h);
        if (e == null || !mChartMarkerView.prepare(h)) return;
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
        float[] pts = new float[]{e.getX(), e.getY()};
        getTransformer(set == null ? YAxis.AxisDependency.LEFT : set.getAxisDependency()).pointValuesToPixel(pts);
        h.setDraw(pts[0], pts[1]);
        mChartMarkerView.draw(canvas, pts[0], pts[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mScopeView != null && mScopeView.isEnabled() && mScopeView.canTouch(event.getY())) {
            return mScopeView.onTouchEvent(this, event);
        }
        boolean handled = super.onTouchEvent(event);
        if (mHighlightPerDragEnabled && mData != null && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            if (h != null && !h.equalTo(valuesToHighlight() ? mIndicesToHighlight[0] : null)) highlightValue(h, true);
        }
        return handled;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    @Override
    public float getYChartMin() { return Math.min(mAxisLeft.mAxisMinimum, mAxisRight.mAxisMinimum); }

    @Override
    public float getYChartMax() { return Math.max(mAxisLeft.mAxisMaximum, mAxisRight.mAxisMaximum); }

    /** Sets the chart's zoom to scaleX/scaleY and its translation to transX/transY (pixels). */
    public void setZoom(float scaleX, float scaleY, float transX, float transY) {
        mViewPortHandler.getMatrixTouch().setScale(scaleX, scaleY);
        mViewPortHandler.getMatrixTouch().postTranslate(transX, transY);
        invalidate();
    }

    public void setChartMarkerView(ChartMarkerView markerView) {
        mChartMarkerView = markerView;
        if (markerView != null) markerView.setChart(this);
    }

    /** The scope view's selected range is the chart's visible x range: a change zooms and moves the chart to it. */
    public void setScopeView(ScopeView scopeView) {
        mScopeView = scopeView;
        if (scopeView == null) return;
        scopeView.setChart(this);
        scopeView.setOnSelectedRectListener(new ScopeView.SelectedRectListener() {
            @Override
            public void onSelectRectChange(float inverse, float offset) {
                setZoom(inverse, 1f, offset, 0f);
            }
        });
    }

    @Override
    public void computeScroll() {
        if (mScopeView != null) mScopeView.computeScroll();
    }

    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    /**
     * The drag and scale flags are only stored, because the stub's tap listener never pans or
     * zooms; MPAndroidChart's BarLineChartTouchListener drags and pinch-zooms according to them.
     */
    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }
    public void setScaleXEnabled(boolean enabled) { mScaleXEnabled = enabled; }
    public void setScaleYEnabled(boolean enabled) { mScaleYEnabled = enabled; }
    public void setHighlightPerDragEnabled(boolean enabled) { mHighlightPerDragEnabled = enabled; }
    public void setHighlightAllEnabled(boolean enabled) { mHighlightAllEnabled = enabled; }
}
