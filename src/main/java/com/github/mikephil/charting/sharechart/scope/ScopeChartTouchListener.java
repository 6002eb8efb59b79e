/*
 * Drives a horizontal range selector for a chart: a highlighted band with a handle at each edge,
 * drawn in the ScopeView's content area. On ACTION_DOWN, onTouch picks the left handle, the right
 * handle or the band by hit-testing rectangles that the last onDraw set, so nothing can be grabbed
 * before the first draw. Finger moves, and the synthetic moves computeScroll makes after a fling,
 * all go through dispatchMove. dispatchMove clamps mCurrentLeft and mCurrentRight to the chart's
 * content edges and turns the band into a scale and x offset for the ScopeView's
 * SelectedRectListener.
 */
package com.github.mikephil.charting.sharechart.scope;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class ScopeChartTouchListener implements View.OnTouchListener {
    private final ScopeView mView;
    private final ViewPortHandler mViewPort;

    private final BarLineChartBase mChart;
    //是否是滑动条触摸
    private boolean scopeTouch;

    //velocity of a touch, used to gain a swipe gesture
    private VelocityTracker mVelocityTracker;
    //deceleration 时上次触摸的时间
    private long mDecelerationLastTime = 0;

    //deceleration 时触摸的坐标
    private MPPointF mDecelerationCurrentPoint = MPPointF.getInstance(0, 0);
    private final Paint selectRectPaint;
    private final Paint touchPointPaint;
    private final Paint touchPointLinePaint;

    /**
     * Possible values of touchFlag, compared with equals in dispatchMove; a null touchFlag means
     * no part is being dragged.
     */
    private final String F_TOUCH_RIGHT="right";
    private final String F_TOUCH_LEFT="left";
    private final String F_TOUCH_RECT="rect";
    /**
     * 记录按下的地方是左还是右还是中间
     */
    private String touchFlag;
    /**
     * the velocity drawn to the Scroll
     */
    private MPPointF mDecelerationVelocity = MPPointF.getInstance(0, 0);
    //deceleration 摩擦系数
    private float mDragDecelerationFrictionCoef = 0.9f;
    //region 用于选择区域绘制
    private final RectF selectRect = new RectF();
    //选择区域的起始位置
    private float mCurrentLeft = Float.NaN;
    //选择区域的结束位置
    private float mCurrentRight = Float.NaN;
    //最后一次事件点
    private float mPointerLastX;
    //scrool比例的半径
    private float touchPointSize;
    /**
     * Hit areas for the two handles, rebuilt on every draw by changeTouchRect; they stay empty
     * until the first draw.
     */
    private RectF leftTouchPoint = new RectF();
    private RectF rightTouchPoint = new RectF();

    /**
     * Chooses which handle shape onDraw paints; the field starts as the circle style.
     */
    public final int TYPE_TOUCHCIRCLE = 1, TYPE_TOUCHRECT = 2;
    //触摸类型
    private int touchType = TYPE_TOUCHCIRCLE;

    public ScopeChartTouchListener(ScopeView view, BarLineChartBase chart) {
        mView = view;
        mChart = chart;
        mViewPort = chart.getViewPortHandler();
        selectRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectRectPaint.setStyle(Paint.Style.FILL);
        selectRectPaint.setColor(Color.argb(200, 140, 234, 255));
        touchPointPaint = new Paint(selectRectPaint);
        touchPointLinePaint = new Paint(selectRectPaint);
        touchPointLinePaint.setColor(Color.WHITE);
        touchPointLinePaint.setStrokeWidth(Utils.convertDpToPixel(1));
        touchPointSize = Utils.convertDpToPixel(5f);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int action = event.getAction();
        MPPointF mGestureStartPoint = MPPointF.getInstance();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // Every event is fed to the tracker so the velocity read on ACTION_UP covers the whole
        // gesture.
        mVelocityTracker.addMovement(event);
        //按下
        if (action == MotionEvent.ACTION_DOWN) {
            scopeTouch = true;
            stopDeceleration();
            return dispatchDown(event, mGestureStartPoint);
        }
        //移动
        else if (action == MotionEvent.ACTION_MOVE) {
            return dispatchMove(event);
        } else if (action == MotionEvent.ACTION_UP) {
            final VelocityTracker velocityTracker = mVelocityTracker;
            //v = s/t
            final int pointerId = event.getPointerId(0);
            // Velocity is measured in pixels per 500 ms and capped at
            // Utils.getMaximumFlingVelocity().
            velocityTracker.computeCurrentVelocity(500, Utils.getMaximumFlingVelocity());
            float velocityX = velocityTracker.getXVelocity(pointerId);
            // A fast enough release starts a fling: the time, x and velocity are stored and a
            // chart redraw is scheduled on the next animation frame.
            if (Math.abs(velocityX) > Utils.getMinimumFlingVelocity()) {
                mDecelerationLastTime = AnimationUtils.currentAnimationTimeMillis();
                mDecelerationCurrentPoint.x = event.getX();
                mDecelerationVelocity.x = velocityX;
                Utils.postInvalidateOnAnimation(mChart);//减速
            }
            // Scrolling was turned off by dispatchMove during the drag and is given back to the
            // chart here.
            scopeTouch = false;
            mChart.enableScroll();
        } else if (action == MotionEvent.ACTION_CANCEL) {
            //事件取消则重置
            scopeTouch = false;
            // Clearing touchFlag makes later moves no-ops until a new press hits a handle or the
            // band.
            touchFlag = null;
            mPointerLastX = 0f;
            stopDeceleration();
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
        }
        return true;
    }

    /**
     * 停止减速
     */
    public void stopDeceleration() {
        mDecelerationVelocity.x = mDecelerationVelocity.y = 0.f;
    }

    /**
     * 减速操作
     */
    public void computeScroll() {
        // A zero x velocity means no fling is running; stopDeceleration is what sets it to zero.
        if (mDecelerationVelocity.x == 0)
            return; // There's no deceleration in progress

        final long currentTime = AnimationUtils.currentAnimationTimeMillis();

        // Each frame multiplies the velocity by 0.9, so 1000 becomes 900 and then 810. It falls
        // below the 0.01 stop threshold after about 110 frames.
        mDecelerationVelocity.x *= mDragDecelerationFrictionCoef;
        mDecelerationVelocity.y *= mDragDecelerationFrictionCoef;

        // The interval is in seconds since the last frame. For example, 810 px/s over 16 ms moves
        // the point about 13 px.
        final float timeInterval = (float) (currentTime - mDecelerationLastTime) / 1000.f;

        float distanceX = mDecelerationVelocity.x * timeInterval;
        mDecelerationCurrentPoint.x += distanceX;

        // A synthetic move is built at the new x so the fling goes through the same clamping as a
        // finger drag; dispatchMove reads only x, and touchFlag still holds the part from the
        // finished gesture.
        MotionEvent event = MotionEvent.obtain(
                currentTime,
                currentTime,
                MotionEvent.ACTION_MOVE,
                mDecelerationCurrentPoint.x,
                mDecelerationCurrentPoint.y,
                0);
        dispatchMove(event);
        event.recycle();
        mDecelerationLastTime = currentTime;

        // Frames keep being requested until the velocity drops below 0.01; then a final redraw is
        // posted, the fling is cleared and chart scrolling is restored.
        if (Math.abs(mDecelerationVelocity.x) >= 0.01)
            Utils.postInvalidateOnAnimation(mChart);
        else {
            mChart.postInvalidate();
            stopDeceleration();
            mChart.enableScroll();
        }
    }

    /**
     * @param event 移动事件
     */
    private boolean dispatchMove(MotionEvent event) {
        // With nothing pressed, the event is still consumed but changes nothing.
        if (touchFlag == null) return true;
        mChart.disableScroll();
        //计算touch区域
        final float touchSize = touchPointSize * 2;
        //触摸点
        float positionLeft = event.getX();
        float left = mViewPort.contentLeft();
        float right = mViewPort.contentRight();

        //识别是左边还是右边的touch 或者是选择区域
        if (touchFlag.equals(F_TOUCH_LEFT)) {
            // The left handle stops at the content left edge, and near the right edge it pushes
            // the right edge along. With content 0..300, touchSize 20 and right at 150, a finger
            // at 140 gives 140..160; a finger at 290 would give 310, so the band pins to 280..300.
            if (positionLeft <= left) {
                //超过最左边
                mCurrentLeft = left;
            } else if (positionLeft >= mCurrentRight - touchSize) {
                //将要超过最右边
                float r = positionLeft + touchSize;
                if (r >= right) {
                    mCurrentRight = right;
                    mCurrentLeft = mCurrentRight - touchSize;
                } else {
                    mCurrentLeft = positionLeft;
                    mCurrentRight = r;
                }
            } else mCurrentLeft = positionLeft;
        } else if (touchFlag.equals(F_TOUCH_RIGHT)) {
            // The right handle mirrors the left one: near the left edge it drags the left edge
            // back, and it pins the band to contentLeft..contentLeft+touchSize at the start.
            if (positionLeft <= mCurrentLeft + touchSize) {
                float l = positionLeft - touchSize;
                if (l <= left) {
                    //超过最左边
                    mCurrentLeft = left;
                    mCurrentRight = mCurrentLeft + touchSize;
                } else {
                    mCurrentRight = positionLeft;
                    mCurrentLeft = l;
                }
            } else if (positionLeft >= right) {
                //超过最右边
                mCurrentRight = right;
            } else {
                mCurrentRight = positionLeft;
            }
        } else if (touchFlag.equals(F_TOUCH_RECT)) {
            // Dragging the band shifts both edges by the finger's movement since the last event.
            // When an edge is clamped, the width is restored from selectRect, which holds the band
            // from the last draw.
            float move = positionLeft - mPointerLastX;
            mPointerLastX = positionLeft;
            mCurrentLeft += move;
            mCurrentRight += move;
            // Example: a band at 100..200 moved by -120 over content starting at 0 becomes 0..100.
            if (mCurrentLeft <= left) {
                mCurrentLeft = left;
                mCurrentRight = mCurrentLeft + selectRect.width();
            } else if (mCurrentRight >= right) {
                //超过最右边
                mCurrentRight = right;
                mCurrentLeft = mCurrentRight - selectRect.width();
            }
        }
        // The listener is told first, then the chart is redrawn.
        dispatchSelectRectChange();
        refreshChart();
        return true;
    }

    /**
     * 改变图表
     */
    private void dispatchSelectRectChange() {
        final ScopeView.SelectedRectListener selectedRectListener = mView.getOnSelectedRectListener();
        if (selectedRectListener == null) return;
        final float contentWidth = mChart.getViewPortHandler().contentWidth();
        final float diff = mCurrentRight - mCurrentLeft;
        // inverse is the content width over the band width, and the offset is the band's distance
        // from the content left edge times -inverse. With content 0..300 and band 100..200, that
        // gives inverse 3 and offset -300.
        float inverse = contentWidth / diff;
        float customMatrixOffsetX = (mCurrentLeft - mChart.getViewPortHandler().contentLeft()) * inverse * -1;
        selectedRectListener.onSelectRectChange(inverse, customMatrixOffsetX);
    }

    private void refreshChart() {
        mChart.invalidate();
    }

    /**
     * @param event down时返回新的坐标点
     */
    private boolean dispatchDown(MotionEvent event, MPPointF pointF) {
        // Handles are tested before the band because their hit areas overlap the band's edges, so
        // a press there grabs the handle. The press x seeds mPointerLastX so the first band move
        // measures from it.
        float x = event.getX();
        float y = event.getY();
        pointF.x = x;
        pointF.y = y;
        mPointerLastX = pointF.x;
        //判断按下的是左还是右边的小圆
        if (leftTouchPoint.contains(x, y)) {
            touchFlag = F_TOUCH_LEFT;
            return true;
        } else if (rightTouchPoint.contains(x, y)) {
            touchFlag = F_TOUCH_RIGHT;
            return true;
        } else if (selectRect.contains(x, y)) {
            //判断是否按下的是选择区域
            touchFlag = F_TOUCH_RECT;
            return true;
        } else {
            return false;
        }
    }

    /**
     * The band is drawn first and the handles on top. Each handle style also refreshes the handle
     * hit areas through changeTouchRect.
     */
    public void onDraw(Canvas c) {
        drawSelectRect(c);
        if (touchType == TYPE_TOUCHCIRCLE) drawTouchCircle(c);
        else if (touchType == TYPE_TOUCHRECT) drawTouchRect(c);
    }

    private void drawTouchRect(Canvas c) {
        final RectF rectF = mView.getContent();
        /***************初始化值*******************/
        if (Float.isNaN(mCurrentLeft)) mCurrentLeft = mViewPort.contentLeft();
        if (Float.isNaN(mCurrentRight)) mCurrentRight = mViewPort.contentRight();
        final float halfSize = touchPointSize / 2;
        float centerX = mCurrentLeft, centerX2 = mCurrentRight, centerY = rectF.centerY();
        // Bars are touchPointSize wide and 70% of the content height, centred vertically.
        float halfHeight = rectF.height() * 0.7f / 2;
        /***************左矩形*******************/
        RectF lef = new RectF(centerX - halfSize, centerY - halfHeight, centerX + halfSize, centerY + halfHeight);
        /***************右矩形*******************/
        RectF rig = new RectF(centerX2 - halfSize, centerY - halfHeight, centerX2 + halfSize, centerY + halfHeight);
        /***************绘制*******************/
        c.drawRect(lef, touchPointPaint);
        c.drawRect(rig, touchPointPaint);
        drawSeparateLine(c, halfSize / 2, centerX, centerX2, centerY, halfHeight, rectF.height() * 0.7f / 3);
        changeTouchRect(centerX, centerX2);
    }

    private void drawSeparateLine(Canvas c, float halfSize, float centerX, float centerX2, float centerY, float halfHeight, float offset) {
        // Sixteen floats make four segments: two short horizontal lines across each handle, inset
        // by offset from the handle's top and bottom.
        float[] lines =
                {
                        //左
                        centerX - halfSize, centerY - halfHeight + offset, centerX + halfSize, centerY - halfHeight + offset,
                        centerX - halfSize, centerY + halfHeight - offset, centerX + halfSize, centerY + halfHeight - offset
                        //右
                        , centerX2 - halfSize, centerY - halfHeight + offset, centerX2 + halfSize, centerY - halfHeight + offset,
                        centerX2 - halfSize, centerY + halfHeight - offset, centerX2 + halfSize, centerY + halfHeight - offset
                };
        c.drawLines(lines, touchPointLinePaint);
    }

    /**
     * @param centerX  当前左边的X坐标
     * @param centerX2 当前右边的X坐标
     */
    private void changeTouchRect(float centerX, float centerX2) {
        // The hit area spans twice the handle radius and the full strip height, which is larger
        // than the drawn handle.
        RectF rectF = mView.getContent();
        //设置左
        leftTouchPoint.set(centerX - touchPointSize, rectF.top, centerX + touchPointSize, rectF.bottom);
        rightTouchPoint.set(centerX2 - touchPointSize, rectF.top, centerX2 + touchPointSize, rectF.bottom);
    }

    /**
     * 绘制touch点
     *
     * @param c Canvas
     */
    private void drawTouchCircle(Canvas c) {
        float y = mView.getContent().centerY();
        if (Float.isNaN(mCurrentLeft)) mCurrentLeft = mViewPort.contentLeft();
        if (Float.isNaN(mCurrentRight)) mCurrentRight = mViewPort.contentRight();
        final float centerX = mCurrentLeft;
        final float centerX2 = mCurrentRight;
        c.drawCircle(centerX, y, touchPointSize, touchPointPaint);
        c.drawCircle(centerX2, y, touchPointSize, touchPointPaint);
        // With half-height equal to the radius, an inset of two thirds puts the lines a third of
        // the radius above and below the centre.
        float offset = 2 * touchPointSize / 3;
        drawSeparateLine(c, touchPointSize / 2, centerX, centerX2, y, touchPointSize, offset);
        changeTouchRect(centerX, centerX2);
    }

    /**
     * 绘制中间选择区域
     *
     * @param c Canvas
     */
    private void drawSelectRect(Canvas c) {
        // NaN bounds fall back to the full content width locally; the handle drawing that runs
        // right after writes those values back to the fields.
        float left = mCurrentLeft;
        float right = mCurrentRight;
        if (Float.isNaN(left)) left = mViewPort.contentLeft();
        if (Float.isNaN(right)) right = mViewPort.contentRight();
        // selectRect is reused for hit-testing presses and for the band width during band drags.
        selectRect.set(left, mView.getContent().top, right, mView.getContent().bottom);
        c.drawRect(selectRect, selectRectPaint);
    }

    /**
     * 外部调用时用的方法
     *
     * @param inverse 比例
     * @param offset  偏移
     */
    public void setSeclectRect(float inverse, float offset) {
        // Reverses dispatchSelectRectChange. With inverse 3, offset -300 and content 0..300, this
        // gives left 100 and right 200; abs means the sign of the offset is ignored.
        mCurrentLeft = Math.abs(offset) / inverse;
        mCurrentLeft += mViewPort.contentLeft();
        float contentWidth = mChart.getViewPortHandler().contentWidth();
        mCurrentRight = mCurrentLeft + (contentWidth) / inverse;
    }

    /**
     * 是否正在操作scope
     *
     * @return true是
     */
    public boolean isScopeTouching() {
        return scopeTouch;
    }

    public float getTouchPointSize() {
        return touchPointSize;
    }

    public void setTouchPointSize(float touchPointSize) {
        // The setter takes dp, while the getter returns pixels.
        this.touchPointSize = Utils.convertDpToPixel(touchPointSize);
    }

    public void setSelectRectColor(int selectRectColor) {
        selectRectPaint.setColor(selectRectColor);
    }

    public void setTouchPointColor(int touchPointColor) {
        touchPointPaint.setColor(touchPointColor);
    }
}
