/*
 * Keeps the state of a range-selector strip drawn together with a chart: its bounds in content, a
 * private ViewPortHandler and Transformer for mapping data into the strip, and a copy of the first
 * data set as filled LineData. The touch listener owns the selection band. setChart has to come
 * before computeScroll, setSeclectRect and the touch setters, because those use mScopeTouch
 * without a null check; onDraw and onTouchEvent return early when no chart is set. Drawing goes
 * renderer data, then border, then band and handles.
 */
package com.github.mikephil.charting.sharechart.scope;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;

public class ScopeView {
    private BarLineChartBase mChart;
    /**
     * 是否可以按下
     */
    private boolean enabled;
    //offset and viewport
    //图表的矩形边界
    private RectF content;
    //画笔
    protected Paint mBorderPaint;
    //是否绘制边框
    protected boolean mDrawBorders = true;
    //滚动条的高度
    private float mViewHeight = Utils.convertDpToPixel(30);
    //region ChartData
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    /**
     * The transformer is tied to the strip's own viewport, not the chart's, so it maps data into
     * the strip's bounds.
     */
    private final Transformer mTransformer = new Transformer(mViewPortHandler);
    //y最小值
    private float mYChartMin;
    //region touch
    //按压监听
    private ScopeChartTouchListener mScopeTouch;

    //绘制渲染器
    private final ScopeChartRenderer mScopeChartRenderer;
    private LineData mLineData;
    private SelectedRectListener mOnSelectedRectListener;

    //构造函数
    public ScopeView() {
        //初始化paint
        content = new RectF();
        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.GRAY);
        mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(0.5f));
        mScopeChartRenderer = new ScopeChartRenderer(this);
    }

    public void setChart(BarLineChartBase chart) {
        mChart = chart;
        // A new listener is made on each call, so the selection returns to full width and earlier
        // size or color settings are lost.
        mScopeTouch = new ScopeChartTouchListener(this, mChart);
    }

    public void onDraw(Canvas canvas) {
        if (mChart == null) return;
        mScopeChartRenderer.drawData(canvas);
        drawBorder(canvas);
        mScopeTouch.onDraw(canvas);
    }

    private void drawBorder(Canvas canvas) {
        if (mDrawBorders)
            canvas.drawRect(content, mBorderPaint);
    }

    public void computeScroll() {
        mScopeTouch.computeScroll();
    }

    public SelectedRectListener getOnSelectedRectListener() {
        return mOnSelectedRectListener;
    }

    public void setOnSelectedRectListener(SelectedRectListener onSelectedRectListener) {
        mOnSelectedRectListener = onSelectedRectListener;
    }

    public void setSeclectRect(float inverse, float offset) {
        // Any running fling is stopped first; otherwise its next frame would move the range just
        // set from outside.
        mScopeTouch.stopDeceleration();
        mScopeTouch.setSeclectRect(inverse, offset);
    }

    public boolean onTouchEvent(View v, MotionEvent event) {
        if (mChart == null) return false;
        return mScopeTouch.onTouch(v, event);
    }

    public RectF getContent() {
        return content;
    }

    public void setViewHeight(float viewHeight) {
        mViewHeight = Utils.convertDpToPixel(viewHeight);
    }

    public float getViewHeight() {
        return mViewHeight;
    }

    public void setViewPort(float left, float top, float right, float bottom) {
        content.set(left, top, right, bottom);
        // restrainViewPort takes distances from each edge, so right and bottom are turned from
        // coordinates into offsets from the chart size. setChartDimens must come first: width 1080
        // with right 1040 gives an offset of 40.
        mViewPortHandler.restrainViewPort(left, top, mViewPortHandler.getChartWidth() - right, mViewPortHandler.getChartHeight() - bottom);
    }

    public void setChartDimens(float width, float height) {
        mViewPortHandler.setChartDimens(width, height);
    }

    public void prepareValuePxMatrix(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mYChartMin = yChartMin;
        mTransformer.prepareMatrixValuePx(xChartMin, deltaX, deltaY, yChartMin);
    }

    public boolean canTouch(float y) {
        // && binds tighter than ||, so touches are accepted inside the strip, or anywhere while a
        // selector drag started on ACTION_DOWN is still active.
        return y >= content.top && y < content.bottom || mScopeTouch.isScopeTouching();
    }

    public float getMaxScale() {
        // The largest zoom is the strip width over the smallest band width. For example, 300 px
        // over 20 px gives 15.
        float v = mScopeTouch.getTouchPointSize() * 2;
        return content.width() / v;
    }

    public void setTouchPointSize(float size) {
        mScopeTouch.setTouchPointSize(size);
    }

    public void setSelectRectColor(int color) {
        mScopeTouch.setSelectRectColor(color);
    }

    public void setTouchPointColor(int color) {
        mScopeTouch.setTouchPointColor(color);
    }

    public void prepareMatrixOffset(boolean inverted) {
        mTransformer.prepareMatrixOffset(inverted);
    }

    public LineData getLineData() {
        return mLineData;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public Transformer getTransformer() {
        return mTransformer;
    }

    public float getYChartMin() {
        return mYChartMin;
    }

    public BarLineChartBase getChart() {
        return mChart;
    }

    public void setData(BarLineScatterCandleBubbleData data) {
        // Data with no sets keeps the previous mLineData. Only the x and y of the first set are
        // copied, into fresh entries of a filled, unlabeled line set.
        if (data.getDataSetCount() == 0) return;
        DataSet dataSetByIndex = (DataSet) data.getDataSetByIndex(0);
        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0, count = dataSetByIndex.getEntryCount(); i < count; i++) {
            Entry entryForIndex = dataSetByIndex.getEntryForIndex(i);
            values.add(new Entry(entryForIndex.getX(), entryForIndex.getY()));
        }
        LineDataSet lineDataSet = new LineDataSet(values, "");
        lineDataSet.setDrawFilled(true);
        mLineData = new LineData(lineDataSet);
    }

    /**
     * 释放Bitmap渲染
     */
    public void releaseBitmap() {
        mScopeChartRenderer.releaseBitmap();
    }

    /**
     * 选择区域的监听
     */
    public interface SelectedRectListener {
        /**
         * 当选择区域改变时
         *
         * @param inverse 收放比例 (Y:1,X:inverse)
         * @param offset  偏移 (X)
         */
        void onSelectRectChange(float inverse, float offset);
    }
}
