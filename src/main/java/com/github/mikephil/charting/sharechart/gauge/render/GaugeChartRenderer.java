/*
 * Draws the gauge itself. drawExtras paints the colored range bands as ring segments, drawData
 * draws a needle at the angle of the first entry's value, drawValues writes the data set's label
 * and value text around the center, and drawHighlighted draws a line from the center to the
 * highlight. Every pass reads the single data set through the chart and scales its angles by the
 * animator's X phase. calValueHeight and calLabelHeight give the vertical space the value and
 * label take, which drawValues uses to stack them; getLabelPosition and getValuePosition return -1
 * when that text would not be drawn.
 */
package com.github.mikephil.charting.sharechart.gauge.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.sharechart.gauge.GaugeChart;
import com.github.mikephil.charting.sharechart.gauge.GaugeRange;
import com.github.mikephil.charting.sharechart.gauge.GaugeUtil;
import com.github.mikephil.charting.sharechart.gauge.data.GaugeEntry;
import com.github.mikephil.charting.sharechart.gauge.data.IGaugeDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;

public class GaugeChartRenderer extends DataRenderer {

    private final GaugeChart mChart;
    private final Paint gaugePointPaint;
    private Paint mEntryLabelsPaint;
    private Path path;
    private Path pointPath;
    private Paint gaugePaint;
    /**
     * -1 means no explicit length, so drawPoint uses the hole radius minus 5dp;
     * setGaugePointLength stores a pixel length instead.
     */
    private float gaugePointLength = -1;

    private final TextPaint mCenterTextPaint;
    private StaticLayout mCenterTextLayout;

    public GaugeChartRenderer(GaugeChart chart, ChartAnimator animator,
                              ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;

        path = new Path();
        pointPath = new Path();
        gaugePaint = new Paint();
        gaugePaint.setAntiAlias(true);
        gaugePaint.setStyle(Paint.Style.FILL);
        gaugePaint.setColor(0xff83d1ed);
        gaugePointPaint = new Paint(gaugePaint);
        gaugePointPaint.setColor(0xffd8695b);

        mEntryLabelsPaint = new Paint(gaugePaint);
        mEntryLabelsPaint.setColor(Color.BLACK);
        mEntryLabelsPaint.setTextAlign(Paint.Align.CENTER);
        // The label text size is fixed here at 20dp, and calLabelHeight measures with this paint.
        mEntryLabelsPaint.setTextSize(Utils.convertDpToPixel(20f));

        mValuePaint.setColor(Color.BLACK);

        mCenterTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mCenterTextPaint.setColor(Color.BLACK);
        mCenterTextPaint.setTextSize(Utils.convertDpToPixel(12f));
    }

    @Override
    public void drawData(Canvas c) {
        // drawPoint appends to this path, so it must be cleared once per frame before any needle
        // is drawn.
        pointPath.reset();
        float minValue = mChart.getGaugeAxis().getAxisMinimum();
        float maxValue = mChart.getGaugeAxis().getAxisMaximum();
        float offsetAngle = mChart.getRotationAngle();
        float sweepAngle = mChart.getMaxAngle() * mAnimator.getPhaseX();
        // Even without data the needle is drawn, resting at the rotation angle.
        if (mChart.getData() == null) {
            drawPoint(c, offsetAngle);
            return;
        }
        GaugeEntry dataSet = null;
        IGaugeDataSet gaugeDataSet = mChart.getData().getDataSet();
        if (gaugeDataSet.getEntryCount() != 0) {
            dataSet = gaugeDataSet.getEntryForIndex(0);
        }

        if (dataSet == null) {
            drawPoint(c, offsetAngle);
            return;
        }
        // Maps the value into the sweep. Example: axis 0..100, value 40, maxAngle 270 and phase 1
        // give 270 * 0.4 = 108 degrees, while a value of 150 would give 405 and is capped at 270.
        // Only the top is capped, so a value below the axis minimum yields a negative sweep.
        sweepAngle = Math.min(sweepAngle, sweepAngle * (dataSet.getValue() - minValue) / (maxValue - minValue));
        offsetAngle += sweepAngle;

        // 绘制指针，颜色为 0x112233 时按所在区间取色
        if (gaugeDataSet.getColor() != ColorTemplate.COLOR_NONE) {
            gaugePointPaint.setColor(gaugeDataSet.getColor());
        } else {
            // Picks the range color at the needle's fraction of the full sweep, which is 108 / 270
            // = 0.4 in the example above.
            int color = mChart.getGaugeAxis().getRangeColor((offsetAngle - mChart.getRotationAngle()) / mChart.getMaxAngle());
            gaugePointPaint.setColor(color);
        }
        drawPoint(c, offsetAngle);

    }

    /**
     * 绘制指针
     *
     * @param c
     * @param angle
     */
    private void drawPoint(Canvas c, float angle) {
        // Half-width of the needle base: 3dp scaled by the hole radius percentage, so a hole
        // radius of 50 gives 1.5dp.
        float pointSize2x = Utils.convertDpToPixel(3f) * mChart.getHoleRadius() / 100f;
        float pointLength;
        // Half the hole box height serves as the hole radius for the default needle length.
        float radius = mChart.getCircleHoleBox().height() / 2;
        if (gaugePointLength == -1) {
            pointLength = radius - Utils.convertDpToPixel(5);
        } else {
            pointLength = gaugePointLength;
        }
        MPPointF center = mChart.getCircelCenter();
        // The tip lies pointLength along the angle and the base corners lie pointSize2x to either
        // side at 90 degrees. The control point, pointSize2x behind the center, rounds the base
        // into a quadratic curve.
        MPPointF leftPoint = GaugeUtil.getPoint(pointLength, angle, center);
        MPPointF leftOffset = GaugeUtil.getPoint(pointSize2x, angle - 90, center);
        MPPointF rightOffset = GaugeUtil.getPoint(pointSize2x, angle + 90, center);
        MPPointF leftControl = GaugeUtil.getPoint(pointSize2x, angle + 180, center);

        pointPath.moveTo(leftPoint.x, leftPoint.y);
        pointPath.lineTo(leftOffset.x, leftOffset.y);
        pointPath.quadTo(leftControl.x, leftControl.y, rightOffset.x, rightOffset.y);
        pointPath.lineTo(leftPoint.x, leftPoint.y);
        c.drawPath(pointPath, gaugePointPaint);
        MPPointF.recycleInstance(leftPoint);
        MPPointF.recycleInstance(leftOffset);
        MPPointF.recycleInstance(rightOffset);
        MPPointF.recycleInstance(leftControl);
    }

    @Override
    public void drawValues(Canvas c) {
        if (mChart.getData() == null) {
            return;
        }
        MPPointF center = mChart.getCircelCenter();

        IGaugeDataSet dataSet = mChart.getData().getDataSet();
        //绘制仪表盘上的label

        if (dataSet.getLabelPosition() == 2) {
            float offsetY = calValueHeight();
            if (dataSet.getValuePosition() == 1) {
                offsetY = 0;
            }
            c.drawText(dataSet.getLabel(), center.x + dataSet.getLabelOffset().x,
                    center.y + offsetY + calLabelHeight(), mEntryLabelsPaint);

        } else {
            // Label above the center (any position other than 2): it is lifted past the value's
            // height only when the value is also above, and then by the label's y offset.
            float offsetY = calValueHeight();
            if (dataSet.getValuePosition() == 2) {
                offsetY = 0;
            }
            c.drawText(dataSet.getLabel(), center.x + dataSet.getLabelOffset().x,
                    center.y - offsetY - dataSet.getLabelOffset().y, mEntryLabelsPaint);
        }

        // The label above is drawn even with no entries, but the value needs the first entry.
        GaugeEntry dataSetByIndex = null;
        if (dataSet.getEntryCount() != 0) {
            dataSetByIndex = dataSet.getEntryForIndex(0);
        }
        if (dataSetByIndex == null) {
            return;
        }
        if (dataSet.isDrawValuesEnabled()) {
            mValuePaint.setTextSize(dataSet.getValueTextSize());
            mValuePaint.setColor(dataSet.getValueTextColor());
            IValueFormatter valueFormatter = dataSet.getValueFormatter();
            String valueText = "" + dataSetByIndex.getValue();
            if (valueFormatter != null) {
                valueText = valueFormatter.getFormattedValue(dataSetByIndex.getValue(), dataSetByIndex, 0, mViewPortHandler);
            }
            //绘制仪表中的值，位置为1时写在圆心上方，否则写在圆心下方
            if (dataSet.getValuePosition() == 1) {
                // Above the center only the y offset lifts the text; below it, calValueHeight
                // already includes the line height, 1dp and the y offset.
                c.drawText(valueText, center.x + dataSet.getValueOffset().x,
                        center.y - dataSet.getValueOffset().y, mValuePaint);
            } else {
                c.drawText(valueText, center.x + dataSet.getValueOffset().x,
                        center.y + calValueHeight(), mValuePaint);
            }
        }

    }

    @Override
    public void drawExtras(Canvas c) {
        drawGauge(c);
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] highlights) {
        // Only the first highlight is used; the line runs from the center to that highlight's draw
        // position.
        Highlight highlight = highlights[0];

        IGaugeDataSet dataSet = mChart.getData().getDataSet();
        mHighlightPaint.setColor(dataSet.getHighlightLineColor());
        float lineWidth = dataSet.getHighlightLineWidth();
        mHighlightPaint.setStrokeWidth(Utils.convertDpToPixel(lineWidth));
        MPPointF center = mChart.getCircelCenter();
        c.drawLine(center.x, center.y, highlight.getDrawX(), highlight.getDrawY(), mHighlightPaint);
    }

    @Override
    public void initBuffers() {

    }

    /**
     * 绘制仪表样式
     *
     * @param c
     */
    private void drawGauge(Canvas c) {
        // Each range becomes a ring segment between circleBox and circleHoleBox, and the segments
        // are laid end to end from the rotation angle. For example, maxAngle 270 with percents 0.3
        // and 0.7 gives 81 degrees and then 189 degrees.
        RectF circleBox = mChart.getCircleBox();
        RectF circleHoleBox = mChart.getCircleHoleBox();
        MPPointF center = mChart.getCircelCenter();
        float tempRadius = mChart.getRadius();
        float innerRadius = circleHoleBox.width() / 2;
        float maxAngle = mChart.getMaxAngle();
        float rotateAngle = mChart.getRotationAngle();
        ArrayList<GaugeRange> rangeList = mChart.getGaugeAxis().getRangeList();
        MPPointF point = null;
        MPPointF temp = null;
        MPPointF tempInner = null;
        MPPointF tempInner2 = null;
        for (int i = 0, size = rangeList.size(); i < size; i++) {
            path.reset();
            GaugeRange tempRange = rangeList.get(i);
            gaugePaint.setColor(tempRange.color);
            float gaugeAngle = tempRange.percent * maxAngle;
            //按动画进度缩放区间角度
            gaugeAngle *= mAnimator.getPhaseX();
            temp = GaugeUtil.getPoint(tempRadius, rotateAngle, center);
            tempInner = GaugeUtil.getPoint(innerRadius, rotateAngle, center);
            float endAngle = rotateAngle + gaugeAngle;
            tempInner2 = GaugeUtil.getPoint(tempRadius, endAngle, center);
            point = GaugeUtil.getPoint(innerRadius, endAngle, center);
            // Outline: an outer arc forward by gaugeAngle, a line inward to the end point, an
            // inner arc back by -gaugeAngle, then a close to the start.
            path.moveTo(temp.x, temp.y);
            path.arcTo(circleBox, rotateAngle, gaugeAngle);
            path.lineTo(point.x, point.y);
            path.arcTo(circleHoleBox, endAngle, -gaugeAngle);
            path.lineTo(temp.x, (int) temp.y);
            path.close();
            c.drawPath(path, gaugePaint);
            // The next range starts where this one ended.
            rotateAngle = endAngle;
        }
        if (temp != null) {
            MPPointF.recycleInstance(temp);
            MPPointF.recycleInstance(tempInner2);
            MPPointF.recycleInstance(tempInner);
            MPPointF.recycleInstance(point);
        }
    }

    public void setGaugePointLength(int gaugePointLength) {
        // The argument is in dp and is stored in pixels, replacing the -1 default for every later
        // needle.
        this.gaugePointLength = Utils.convertDpToPixel(gaugePointLength);
    }

    /**
     * Returns 0 when there is no data, no entry or values are disabled; otherwise the value line
     * height + 1dp + the value y offset. It sets mValuePaint's text size while measuring.
     */
    public float calValueHeight() {
        ChartData chartData = mChart.getData();
        if (chartData == null) {
            return 0;
        }
        float height = 0;
        IGaugeDataSet dataSet = mChart.getData().getDataSet();
        if (dataSet.getEntryCount() != 0 && dataSet.isDrawValuesEnabled()) {
            mValuePaint.setTextSize(dataSet.getValueTextSize());
            float lineHeight = Utils.getLineHeight(mValuePaint);
            height = lineHeight + Utils.convertDpToPixel(1) + dataSet.getValueOffset().y;
        }
        return height;
    }

    /**
     * Returns 0 when there is no data or the label is empty; otherwise the label paint's line
     * height + 1dp + the label y offset.
     */
    public float calLabelHeight() {
        if (mChart.getData() == null) {
            return 0;
        }

        IGaugeDataSet dataSet = mChart.getData().getDataSet();
        boolean hasText = !TextUtils.isEmpty(dataSet.getLabel());
        if (!hasText) {
            return 0;
        }
        float lineHeight = Utils.getLineHeight(mEntryLabelsPaint);
        lineHeight += Utils.convertDpToPixel(1);
        lineHeight += dataSet.getLabelOffset().y;
        return lineHeight;
    }

    public Paint getGaugePaint() {
        return gaugePaint;
    }

    public Paint getEntryLabelsPaint() {
        return mEntryLabelsPaint;
    }

    /**
     * Returns -1 when there is no data or the label is empty, since no label text would take
     * space; otherwise returns the data set's label position.
     */
    public int getLabelPosition() {
        if (mChart.getData() == null) {
            return -1;
        }

        IGaugeDataSet dataSet = mChart.getData().getDataSet();
        boolean hasText = !TextUtils.isEmpty(dataSet.getLabel());
        if (!hasText) {
            return -1;
        }
        return dataSet.getLabelPosition();
    }

    public int getValuePosition() {
        if (mChart.getData() == null) {
            return -1;
        }

        IGaugeDataSet dataSet = mChart.getData().getDataSet();

        //没有数值或不绘制数值时返回-1
        if (dataSet.getEntryCount() != 0 && dataSet.isDrawValuesEnabled()) {
            return dataSet.getValuePosition();
        }
        return -1;
    }

    /**
     * 绘制中间文本
     *
     * @param c
     */
    public void drawCenterText(Canvas c) {
        CharSequence centerText = mChart.getCenterText();
        // Draws only when center text is enabled and the text is non-empty.
        if (mChart.isDrawCenterTextEnabled() && !TextUtils.isEmpty(centerText)) {
            // The offsets are read as dp and converted to pixels.
            float offset = Utils.convertDpToPixel(mChart.getCenterTextOffset().x);
            float offsetY = Utils.convertDpToPixel(mChart.getCenterTextOffset().y);
            RectF holeRect = mChart.getCircleHoleBox();
            float r = holeRect.width();

            mCenterTextPaint.setColor(mChart.getCenterTextEntry().getTextColor());
            mCenterTextPaint.setTextSize(mChart.getCenterTextEntry().getTextSize());
            Typeface tf = mChart.getCenterTextEntry().getTypeface();
            if (tf != null)
                mCenterTextPaint.setTypeface(tf);
            // Wraps the text to the hole box width, with at least 1 pixel so the layout never gets
            // a zero width.
            int width = (int) Math.max(Math.ceil(r), 1.0);
            // 添加宽度限制
            mCenterTextLayout = new StaticLayout(centerText, 0, centerText.length(), mCenterTextPaint,
                    width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            float layoutHeight = mCenterTextLayout.getHeight();
            int saveCount = c.save();
            // Centers the layout vertically in the hole box and then applies the offsets; save and
            // restoreToCount keep this translation out of later drawing.
            c.translate(holeRect.left + offset, holeRect.top + (holeRect.height() - layoutHeight) / 2 + offsetY);
            mCenterTextLayout.draw(c);
            c.restoreToCount(saveCount);
        }
    }
}
