/*
 * Draws the gauge's scale: tick marks on the outer rim and numeric labels just inside them, one
 * per axis label, spaced evenly over the chart's maximum angle starting at its rotation angle.
 * Both passes multiply the angle step by the animator's X phase, so ticks and labels fan out as
 * the chart animates. When the axis text or line color equals ColorTemplate.COLOR_NONE, each label
 * or tick takes the range color found at its fraction of the full sweep. Grid lines and limit
 * lines draw nothing.
 */
package com.github.mikephil.charting.sharechart.gauge.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.renderer.AxisRenderer;
import com.github.mikephil.charting.sharechart.gauge.GaugeAxis;
import com.github.mikephil.charting.sharechart.gauge.GaugeChart;
import com.github.mikephil.charting.sharechart.gauge.GaugeUtil;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class GaugeAxisRender extends AxisRenderer {

    private final GaugeChart mChart;
    private final GaugeAxis mGaugeAxis;
    /**
     * When false, renderAxisLine skips the ticks at index 0 and labelCount - 1; the labels are
     * still drawn.
     */
    private boolean isDrawFirstLastAxis = true;

    public GaugeAxisRender(GaugeChart chart, ViewPortHandler viewPortHandler, GaugeAxis axis) {
        // No transformer is passed, because positions come from the chart's center, radius and
        // angles instead.
        super(viewPortHandler, null, axis);
        this.mGaugeAxis = axis;
        this.mChart = chart;
        mAxisLinePaint.setAntiAlias(true);
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);

    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mGaugeAxis.isDrawLabelsEnabled()) {
            return;
        }

        // 颜色为 0x112233 时按所在区间取色
        boolean isTextColorRange = mGaugeAxis.getTextColor() == ColorTemplate.COLOR_NONE;
        if (!isTextColorRange) {
            mAxisLabelPaint.setColor(mGaugeAxis.getTextColor());
        }
        mAxisLabelPaint.setTextSize(mGaugeAxis.getTextSize());
        mAxisLabelPaint.setTypeface(mGaugeAxis.getTypeface());

        int labelCount = mGaugeAxis.getLabelCount();
        // Example: maxAngle 270 and 6 labels give 54 degrees per step at full phase, so labels
        // land at 0, 54, ... 270 degrees past the rotation angle.
        float angleStep = 1f * mChart.getMaxAngle() / (labelCount - 1)
                * mChart.getAnimator().getPhaseX();
        float baseAngle = mChart.getRotationAngle();
        MPPointF center = mChart.getCircelCenter();

        // Labels sit inside the ticks, inset from the outer radius by the tick length plus 10dp.
        float labelOffsetX = mGaugeAxis.getAxisLineLength() + Utils.convertDpToPixel(10);
        float radius = mChart.getRadius() - labelOffsetX;

        MPPointF point = null;
        // Moves each baseline 4dp down so the horizontally centered text sits closer to its anchor
        // point.
        float offsetY = Utils.convertDpToPixel(4);

        for (int i = 0; i < labelCount; i++) {
            float offsetAngle = i * angleStep;

            point = GaugeUtil.getPoint(radius, baseAngle + offsetAngle, center);
            // Uses the raw entry value as text unless the axis has a formatter.
            String label = ""+mGaugeAxis.mEntries[i];
            if (mGaugeAxis.getValueFormatter() != null) {
                label = mGaugeAxis.getValueFormatter().getFormattedValue(mGaugeAxis.mEntries[i], mGaugeAxis);
            }
            if (isTextColorRange) {
                // This is the fraction of the full sweep. In the example above, step 2 gives 108 /
                // 270 = 0.4.
                int color = mGaugeAxis.getRangeColor(offsetAngle / mChart.getMaxAngle());
                mAxisLabelPaint.setColor(color);
            }
            c.drawText(label, point.x, point.y + offsetY, mAxisLabelPaint);
        }
        if (point != null) {
            MPPointF.recycleInstance(point);
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mGaugeAxis.isDrawAxisLineEnabled()) {
            return;
        }

        mAxisLinePaint.setStrokeWidth(mGaugeAxis.getAxisLineWidth());
        // 颜色为 0x112233 时按所在区间取色
        boolean isLineColorRange = mGaugeAxis.getAxisLineColor() == ColorTemplate.COLOR_NONE;
        if (!isLineColorRange) {
            mAxisLinePaint.setColor(mGaugeAxis.getAxisLineColor());
        }
        int labelCount = mGaugeAxis.getLabelCount();
        float angleStep = 1f * mChart.getMaxAngle() / (labelCount - 1)
                * mChart.getAnimator().getPhaseX();
        float baseAngle = mChart.getRotationAngle();
        MPPointF center = mChart.getCircelCenter();

        float radius = mChart.getRadius();
        // Each tick runs radially inward from the outer radius by the axis line length.
        float smallRadius = radius - mGaugeAxis.getAxisLineLength();
        MPPointF endPoint = null;
        MPPointF startPoint = null;

        for (int i = 0; i < labelCount; i++) {
            if (!isDrawFirstLastAxis && (i == 0 || i == labelCount - 1)) {
                continue;
            }
            float offsetAngle = i * angleStep;

            endPoint = GaugeUtil.getPoint(radius, baseAngle + offsetAngle, center);
            startPoint = GaugeUtil.getPoint(smallRadius, baseAngle + offsetAngle, center);
            if (isLineColorRange) {
                int color = mGaugeAxis.getRangeColor(offsetAngle / mChart.getMaxAngle());
                mAxisLinePaint.setColor(color);
            }
            c.drawLine(endPoint.x, endPoint.y, startPoint.x, startPoint.y, mAxisLinePaint);
        }
        if (endPoint != null) {
            MPPointF.recycleInstance(endPoint);
        }
        if (startPoint != null) {
            MPPointF.recycleInstance(startPoint);
        }
    }

    public void setDrawFirstLastAxis(boolean drawFirstLastAxis) {
        this.isDrawFirstLastAxis = drawFirstLastAxis;
    }

    @Override
    public void renderGridLines(Canvas c) {

    }

    @Override
    public void renderLimitLines(Canvas c) {

    }
}
