/*
 * Draws an arc-shaped gauge on top of PieRadarChartBase. init swaps in gauge-specific renderer,
 * highlighter, touch listener and legend renderer, and creates the GaugeAxis with its renderer.
 * calculateOffsets derives the radius, a start angle that centres the sweep on the top of the
 * circle, the circle centre and the outer and hole boxes. onDraw paints extras, axis, highlight,
 * data, centre text, description and legend in that order. Highlights always refer to the first
 * entry of the data set.
 */
package com.github.mikephil.charting.sharechart.gauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.PieRadarChartBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.sharechart.gauge.data.GaugeData;
import com.github.mikephil.charting.sharechart.gauge.render.GaugeAxisRender;
import com.github.mikephil.charting.sharechart.gauge.render.GaugeChartRenderer;
import com.github.mikephil.charting.sharechart.gauge.render.GaugeLegendRenderer;
import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

/**
 * Description :半圆开口仪表盘
 */
public class GaugeChart extends PieRadarChartBase<GaugeData>  {

    private CharSequence mCenterText;            //!< the center text of the gauge

    private boolean mDrawCenterText;

    private GaugeAxis mGaugeAxis;
    private GaugeAxisRender mGaugeAxisRender;
    private GaugeChartRenderer mGaugeRender;

    /**
     * Set by calculateOffsets from the content rect and mMaxAngle.
     */
    private float mRadius;

    private final RectF mCircleBox = new RectF();
    private final RectF mCircleHoleBox = new RectF();
    /**
     * Sweep of the arc in degrees; 180 draws a half circle.
     */
    private float mMaxAngle = 180;
    /**
     * Hole radius as a percentage of mRadius: 90 insets the hole by 10% of the radius.
     */
    private float mHoleRadiusPercent = 90;

    /**
     * Recomputed in calculateOffsets; read by the highlighter to place points on the arc.
     */
    private MPPointF mCircelCenter = MPPointF.getInstance(0,0);
    private MPPointF centerTextOffset = MPPointF.getInstance(0,0);

    public GaugeChart(Context context) {
        super(context);
        initChart();
    }

    public GaugeChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChart();
    }

    public GaugeChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initChart();
    }

    @Override
    protected void init() {
        super.init();
        mChartTouchListener = new GaugeTouchListener(this);
        mRenderer = new GaugeChartRenderer(this, mAnimator, mViewPortHandler);
        mGaugeRender = (GaugeChartRenderer) mRenderer;
        // The gauge has no x axis; GaugeAxis and its renderer take that role.
        mXAxis = null;
        mHighlighter = new GaugeHighlighter(this);
        mLegendRenderer = new GaugeLegendRenderer(getViewPortHandler(), mLegend);

        // Created here so that initChart, which runs after the superclass constructor, can use the
        // axis.
        mGaugeAxis = new GaugeAxis();
        mGaugeAxisRender = new GaugeAxisRender(this,getViewPortHandler(),mGaugeAxis);

    }

    private void initChart(){
        //去除转动
        setRotationAngle(-1);
        //去除轴线
        mGaugeAxis.setDrawAxisLine(false);

        mDescription.setTextSize(12);
        mDescription.setTextAlign(Paint.Align.CENTER);
        //暂时不处理
        mLegend.setEnabled(false);
    }

    public void setGaugeColor(int color){
        mGaugeRender.getGaugePaint().setColor(color);
    }

    @Override
    public void calculateOffsets() {
        super.calculateOffsets();

        RectF contentRect = getViewPortHandler().getContentRect();
        if(mMaxAngle<=180){
            // A sweep of up to 180 degrees needs a region only about as tall as the radius, so the
            // radius is limited by the height or half the width. Wider sweeps need a full circle.
            // For a 400×300 content rect, this gives min(300, 200) = 200; in the other branch,
            // min(300, 400)/2 = 150.
            mRadius = Math.min(contentRect.height(), contentRect.width()/2.f);
        }else{
            mRadius = Math.min(contentRect.height(), contentRect.width())/2.F;
        }

        /*
         * 多种情况分析
         * 1，起始及移动角度包含0度
         * 2，起始及移动角度包含90度
         * 3，起始及移动角度包含180及270度
         * 4，不相交，可直接使用
         */

        //开始绘制角度
        float startAngle = 270-mMaxAngle/2;
        // Angles grow clockwise on screen, so 270 is straight up; subtracting half the sweep
        // centres the arc there. A sweep of 180 starts at 180, and a sweep of 240 starts at 150.
        setRotationAngle(startAngle);

        // A sweep of 240 from 150 ends at 390, which is stored as 30.
        float stopAngle = (startAngle+mMaxAngle)%360;
        // rotateAngle is chosen so its sine gives how far the arc's lowest point lies below the
        // centre, as a fraction of the radius. For a 240 sweep (start 150, stop 30), the start
        // branch below keeps 150, whose sine is 0.5. For a 180 sweep (start 180, stop 0), the
        // final else keeps 180, whose sine is 0.
        float rotateAngle = 90;
        if(startAngle>=0&&startAngle<=90){
            int zero = (int) (startAngle+mMaxAngle)/360;
            if(zero<=0){
                if(stopAngle>=0&&stopAngle<=90){
                    rotateAngle = stopAngle;
                }else if(!(stopAngle>90&&stopAngle<=360)){
                    rotateAngle = startAngle;
                }
            }
        }else if(startAngle>90&&startAngle<=180){

            if(stopAngle>90&&stopAngle<=360&&((int)(startAngle+mMaxAngle)/360)==0){
                //终点角度大于90时，角度不需改变，其他情况全部改变至90度
                rotateAngle = startAngle;
            }else if(stopAngle>0&&stopAngle<=90){
                //选择小的边进行处理,由角度转化为单边点来看，减少角度小的更接近菱形
                rotateAngle = startAngle-90>90-stopAngle?stopAngle:startAngle;
            }else if(stopAngle>90&&stopAngle<=180){
                rotateAngle = 90;
            }else{
                rotateAngle = startAngle;
            }

        }else if(startAngle>180&&startAngle<=360){
            if(((int)(startAngle+mMaxAngle)/360)!=0){
                if(stopAngle>=0&&stopAngle<=90){
                    rotateAngle = stopAngle;
                }else if(stopAngle>90&&stopAngle<=360){
                    rotateAngle = 90;
                }else{
                    rotateAngle = 0;
                }
            }else{
                rotateAngle = 0;
            }

        }else{
            rotateAngle = startAngle;
        }

        // With a zero-height rectangle, the rotated height is mRadius·|sin(rotateAngle)|: the
        // arc's extent below the centre.
        FSize scaleSize = Utils.getSizeOfRotatedRectangleByDegrees(mRadius, 0, rotateAngle);

        //圆心需向上移动的距离
        mCircelCenter.x = contentRect.centerX();
        // The arc spans mRadius above the centre and scaleSize.height below it; this centres that
        // span in the content height. With height 300, top 0, radius 200 and a half circle, the
        // centre y is (300 + 200 − 0)/2 = 250, so the arc spans 50 to 250.
        mCircelCenter.y = contentRect.top+(contentRect.height()+mRadius-scaleSize.height)/2.f;

        //圆形区域
        mCircleBox.set(
                mCircelCenter.x-mRadius,
                mCircelCenter.y-mRadius,
                mCircelCenter.x+mRadius,
                mCircelCenter.y+mRadius);
        mCircleHoleBox.set(mCircleBox);
        // A radius of 200 with mHoleRadiusPercent 90 gives an inset of 20.
        float offset = mRadius*((100.F-mHoleRadiusPercent)/100.F);
        mCircleHoleBox.inset(offset,offset);

        // The description is placed horizontally under the circle centre, 5dp above the content
        // bottom.
        mDescription.setPosition(mCircelCenter.x,contentRect.bottom-Utils.convertDpToPixel(5));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 第一次measure与layout没进行时，offset是未计算得，需要手动计算
        if (!mOffsetsCalculated) {
            calculateOffsets();
            mOffsetsCalculated = true;
        }

        // 计算值的最大与最小值
        calcMinMax();

        // Extras are painted first so the axis, highlight and data paint over them.
        mGaugeRender.drawExtras(canvas);

        // 绘制轴线及刻度
        if(mGaugeAxis.isEnabled()) {
            mGaugeAxisRender.renderAxisLine(canvas);
            mGaugeAxisRender.renderAxisLabels(canvas);
        }

        // 绘制高亮
        if (valuesToHighlight()){
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }

        // 绘制正常值
        mGaugeRender.drawData(canvas);

        // 绘制其他
        mGaugeRender.drawCenterText(canvas);
        drawDescription(canvas);
        // 绘制Legend
        mLegendRenderer.renderLegend(canvas);
    }

    /**仪表盘空心半径百分比
     * @param val val
     **/
    public void setHoleRadius(float val) {
        mHoleRadiusPercent = val;
    }

    /**得到仪表盘空心半径百分比
     **/
    public float getHoleRadius() {
        return mHoleRadiusPercent;
    }

    /**设置最大开口角度
     * 如果为180，则为半圆
     * @param angle angle
     **/
    public void setMaxAngle(float angle) {
        // A full 360 is pulled just below it, and negative input becomes 90. The new angle only
        // takes effect at the next calculateOffsets.
        if(angle>=360){
            angle = 359.9f;
        }
        if(angle<0){
            angle = 90f;
        }
        mMaxAngle = angle;
    }

    @Override
    public int getIndexForAngle(float angle) {
        // The gauge shows a single value, so every angle maps to index 0.
        return 0;
    }

    @Override
    protected float getRequiredBaseOffset() {
        return 0;
    }

    @Override
    protected float getRequiredLegendOffset() {
        return 0;
    }

    /**得到半径，用于自定义需要使用
     **/
    @Override
    public float getRadius() {
        return mRadius;
    }

    /**得到显示区域
     **/
    public RectF getCircleBox() {
        return mCircleBox;
    }

    /**得到内部半圆显示区域
     **/
    public RectF getCircleHoleBox() {
        return mCircleHoleBox;
    }

    public float getMaxAngle() {
        return mMaxAngle;
    }

    public GaugeAxis getGaugeAxis() {
        return mGaugeAxis;
    }

    public GaugeAxisRender getGaugeAxisRender() {
        return mGaugeAxisRender;
    }

    @Override
    protected void calcMinMax() {
        // The axis range comes from GaugeAxis (its range total or the 0–100 default), not from the
        // data values.
        mGaugeAxisRender.computeAxis(mGaugeAxis.getAxisMinimum(),mGaugeAxis.getAxisMaximum(),false);
    }

    public MPPointF getCircelCenter() {
        return mCircelCenter;
    }

    @Override
    public void notifyDataSetChanged() {
        // With no data, nothing is recomputed.
        if (mData == null ) {
            return;
        }

        calcMinMax();

        if (mLegend.isEnabled())
            ((GaugeLegendRenderer) mLegendRenderer).computeLegend(mGaugeAxis);

        // Offsets are recalculated last, after the axis and legend are computed.
        calculateOffsets();
    }

    public void setEntryLabelColor(int color) {
        mGaugeRender.getEntryLabelsPaint().setColor(color);
    }

    /**
     * Sets the typeface that is used for the entry labels.
     *
     * @param tf
     */
    public void setEntryLabelTypeface(Typeface tf) {
        mGaugeRender.getEntryLabelsPaint().setTypeface(tf);
    }

    /**
     * Sets the text size of the entry labels in dp.
     *
     * @param size
     */
    public void setEntryLabelTextSize(float size) {
        mGaugeRender.getEntryLabelsPaint().setTextSize(Utils.convertDpToPixel(size));
    }

    /**
     * 对highlightValue方法的修改
     * 只返回有值的，根据值得到角度作为顶点
     * @param highlight
     * @param callListener
     */
    @Override
    public void highlightValue(Highlight highlight, boolean callListener) {

        // Whatever highlight is passed, the entry reported to the listener is always the first
        // entry of the data set. A null highlight clears the selection.
        Entry e = null;

        if (highlight == null)
            mIndicesToHighlight = null;
        else {
            e = getData().getDataSet().getEntryForIndex(0);

            mIndicesToHighlight = new Highlight[]{ highlight};
        }

        setLastHighlighted(mIndicesToHighlight);

        if (callListener && mSelectionListener != null) {

            if (!valuesToHighlight())
                mSelectionListener.onNothingSelected();
            else {
                // notify the listener
                mSelectionListener.onValueSelected(e, highlight);
            }
        }

        // redraw the chart
        invalidate();
    }

    /**设置中间文本
     * @param text text
     **/
    @Override
    public void setCenterText(CharSequence text) {
        // Null is stored as an empty string, so getCenterText never returns null after this call.
        if (text == null)
            mCenterText = "";
        else
            mCenterText = text;
    }

    /**拿到中间文本
     **/
    public CharSequence getCenterText() {
        return mCenterText;
    }

    public void setCenterTextOffset(float x, float y) {
        this.centerTextOffset.x = x;
        this.centerTextOffset.y = y;
    }

    public MPPointF getCenterTextOffset() {
        return this.centerTextOffset;
    }

    /**是否绘制中间文本
     * @param enabled enabled
     **/
    @Override
    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public boolean isDrawCenterTextEnabled() {
        return mDrawCenterText;
    }


}
