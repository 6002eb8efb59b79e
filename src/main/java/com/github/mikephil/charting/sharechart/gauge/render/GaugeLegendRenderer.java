/*
 * Draws a gauge chart's legend from the ranges of its axis. computeLegend copies the axis's ranges
 * and form settings into this renderer, and renderLegend later paints from that copy. The legend
 * therefore reflects the axis only as of the last computeLegend call. Before the first call the
 * range list is empty and nothing is drawn.
 */
package com.github.mikephil.charting.sharechart.gauge.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.renderer.LegendRenderer;
import com.github.mikephil.charting.sharechart.gauge.GaugeAxis;
import com.github.mikephil.charting.sharechart.gauge.GaugeRange;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The gauge's legend: one entry per range of the gauge axis, a form in the range's colour (the
 * axis's form, size and line width) followed by the range's label, in a row at the bottom left.
 */
public class GaugeLegendRenderer extends LegendRenderer {
    private final List<GaugeRange> ranges = new ArrayList<>();
    private Legend.LegendForm form = Legend.LegendForm.SQUARE;
    /**
     * NaN means the legend's own form size is used; the line width below falls back to 3 dp in the
     * same way.
     */
    private float formSize = Float.NaN;
    private float formLineWidth = Float.NaN;

    public GaugeLegendRenderer(ViewPortHandler viewPortHandler, Legend legend) {
        super(viewPortHandler, legend);
    }

    public void computeLegend(GaugeAxis axis) {
        // Clearing first keeps ranges from piling up across repeated calls.
        ranges.clear();
        ranges.addAll(axis.getRangeList());
        form = axis.getForm();
        formSize = axis.getFormSize();
        formLineWidth = axis.getFormLineWidth();
    }

    @Override
    public void renderLegend(Canvas c) {
        // A disabled legend, an axis without ranges or the NONE form draws nothing at all, labels
        // included.
        if (!mLegend.isEnabled() || ranges.isEmpty() || form == Legend.LegendForm.NONE) return;
        mLegendLabelPaint.setTextSize(mLegend.getTextSize());
        mLegendLabelPaint.setColor(mLegend.getTextColor());
        mLegendLabelPaint.setTypeface(mLegend.getTypeface());
        float size = Utils.convertDpToPixel(Float.isNaN(formSize) ? mLegend.getFormSize() : formSize);
        // x walks left to right from the content's left edge. y is the shared text baseline, and
        // every form sits above it within size pixels.
        float x = mViewPortHandler.contentLeft() + mLegend.getXOffset();
        float y = mViewPortHandler.contentBottom() - mLegend.getYOffset();
        float space = Utils.convertDpToPixel(mLegend.getXEntrySpace());
        for (GaugeRange range : ranges) {
            mLegendFormPaint.setColor(range.color);
            if (form == Legend.LegendForm.LINE) {
                mLegendFormPaint.setStyle(Paint.Style.STROKE);
                mLegendFormPaint.setStrokeWidth(Utils.convertDpToPixel(Float.isNaN(formLineWidth) ? 3f : formLineWidth));
                // The line spans one form width at half the form's height above the baseline.
                c.drawLine(x, y - size / 2f, x + size, y - size / 2f, mLegendFormPaint);
            } else if (form == Legend.LegendForm.CIRCLE) {
                mLegendFormPaint.setStyle(Paint.Style.FILL);
                c.drawCircle(x + size / 2f, y - size / 2f, size / 2f, mLegendFormPaint);
            } else if (form != Legend.LegendForm.EMPTY) {
                mLegendFormPaint.setStyle(Paint.Style.FILL);
                c.drawRect(x, y - size, x + size, y, mLegendFormPaint);
            }
            // Example at an 8 px form size and a 12 px entry space: the label starts 14 px after
            // the form's left edge, and the next entry starts 12 px after the label's end.
            x += size + space / 2f;
            c.drawText(range.label, x, y, mLegendLabelPaint);
            x += Utils.calcTextWidth(mLegendLabelPaint, range.label) + space;
        }
    }
}
