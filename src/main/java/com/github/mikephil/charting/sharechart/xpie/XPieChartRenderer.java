/*
 * Renders XPieChart as concentric rings, one per data set, using the chart's per-ring radii and
 * slice angles; drawExtras treats set 0 as the outer ring and the last set as the innermost.
 * drawData lays down every slice, and drawHighlighted redraws selected slices with a larger outer
 * radius. drawExtras adds the hole, the see-through band and the centre text. drawValues builds
 * DrawTextInfo label blocks, spreads the outside ones per side and paints them. Every method
 * recycles the pooled centre MPPointF it fetched once it is done.
 */
package com.github.mikephil.charting.sharechart.xpie;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws XPieChart's rings: data set i is a ring from getPieRadius(i) in to its hole radius, its
 * slices at the chart's angles; a highlighted slice is pushed out by its set's selection shift.
 * Labels (entry label, value, percent) sit mid-ring, or outside with a guide line, laid out by
 * DrawTextInfo; the innermost hole, transparent circle and centre text are the extras.
 */
public class XPieChartRenderer extends DataRenderer {
    /**
     * Sentinel for text colours that were not set; textColor falls back when a colour equals it.
     */
    private static final int COLOR_NONE = 1122867;

    private final XPieChart mChart;
    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mCenterTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEntryLabelsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by drawSlice and drawExtras, each of which resets it before building a new shape.
     */
    private final Path mPath = new Path();

    public XPieChartRenderer(XPieChart chart, ChartAnimator animator, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mCenterTextPaint.setColor(Color.BLACK);
        mCenterTextPaint.setTextSize(Utils.convertDpToPixel(12f));
        mEntryLabelsPaint.setColor(Color.WHITE);
        mEntryLabelsPaint.setTextSize(Utils.convertDpToPixel(13f));
        mLinePaint.setStyle(Paint.Style.STROKE);
    }

    public Paint getPaintCenterText() {
        return mCenterTextPaint;
    }

    public Paint getPaintEntryLabels() {
        return mEntryLabelsPaint;
    }

    /** The rings are drawn straight onto the view's canvas, so no off-screen bitmap is held. */
    public void releaseBitmap() {
    }

    @Override
    public void initBuffers() {
    }

    private float innerRadius(IXPieDataSet set, float radius) {
        // The hole radius is a percentage of the ring's outer radius, so 200 px with a hole radius
        // of 50 gives 100 px. Without a hole the result is 0 and slices become wedges to the
        // centre.
        return set.isDrawHoleEnabled() ? radius * set.getHoleRadius() / 100f : 0f;
    }

    /** One slice as a ring segment; the slice space is cut from its sweep. */
    private void drawSlice(Canvas c, MPPointF center, float outer, float inner, float start, float sweep, float space, int color) {
        // The slice space in pixels becomes an angle at the outer radius: 10 px at 200 px is 0.05
        // rad, about 2.9 degrees. The same angle is cut at the inner arc, so the gap narrows
        // toward the centre.
        float gap = outer > 0 ? (float) Math.toDegrees(space / outer) : 0f;
        // A slice no wider than its gap is skipped, which also covers zero-sized slices.
        if (sweep <= gap) return;
        // Half the gap comes off each end so neighbouring slices are spaced evenly.
        start += gap / 2f;
        sweep -= gap;
        mPath.reset();
        // forceMoveTo starts a fresh contour at the start of the outer arc.
        mPath.arcTo(new RectF(center.x - outer, center.y - outer, center.x + outer, center.y + outer), start, sweep, true);
        if (inner > 0) {
            // The inner arc runs backwards from the outer arc's end, so close joins both ends into
            // a ring segment.
            mPath.arcTo(new RectF(center.x - inner, center.y - inner, center.x + inner, center.y + inner), start + sweep, -sweep);
        } else if (sweep < 360f) {
            mPath.lineTo(center.x, center.y);
        }
        mPath.close();
        mSlicePaint.setColor(color);
        c.drawPath(mPath, mSlicePaint);
    }

    @Override
    public void drawData(Canvas c) {
        XPieData data = mChart.getData();
        MPPointF center = mChart.getCenterCircleBox();
        float phaseY = mAnimator.getPhaseY();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IXPieDataSet set = data.getDataSetByIndex(i);
            float radius = mChart.getPieRadius(i);
            float[] drawAngles = mChart.getDrawAngles(i);
            float[] absoluteAngles = mChart.getAbsoluteAngles(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                // absoluteAngles[j] marks the end of slice j, so subtracting its sweep gives its
                // start. Scaling start and sweep by phaseY makes the whole ring grow from the
                // rotation angle: sweeps of 90 and 270 at phase 0.5 span 0 to 45 and 45 to 180
                // degrees past it.
                float start = mChart.getRotationAngle() + (absoluteAngles[j] - drawAngles[j]) * phaseY;
                drawSlice(c, center, radius, innerRadius(set, radius), start, drawAngles[j] * phaseY,
                        set.getSliceSpace(), set.getColor(j));
            }
        }
        // The pooled centre point must not be used after this.
        MPPointF.recycleInstance(center);
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        MPPointF center = mChart.getCenterCircleBox();
        float phaseY = mAnimator.getPhaseY();
        for (Highlight h : indices) {
            // The highlight's x is read as the entry index inside set i.
            int i = h.getDataSetIndex(), j = (int) h.getX();
            IXPieDataSet set = mChart.getData().getDataSetByIndex(i);
            // Highlights that point past the data are skipped rather than indexing outside the
            // angle arrays.
            if (set == null || j < 0 || j >= set.getEntryCount()) continue;
            float radius = mChart.getPieRadius(i);
            float[] drawAngles = mChart.getDrawAngles(i);
            float start = mChart.getRotationAngle() + (mChart.getAbsoluteAngles(i)[j] - drawAngles[j]) * phaseY;
            // Only the outer radius grows by the selection shift and the inner edge stays put, so
            // the slice bulges outward and keeps its hole.
            drawSlice(c, center, radius + set.getSelectionShift(), innerRadius(set, radius), start,
                    drawAngles[j] * phaseY, set.getSliceSpace(), set.getColor(j));
        }
        MPPointF.recycleInstance(center);
    }

    /** The innermost ring's hole, the outer ring's transparent circle, and the centre text. */
    @Override
    public void drawExtras(Canvas c) {
        XPieData data = mChart.getData();
        MPPointF center = mChart.getCenterCircleBox();
        // The last data set's ring holds the hole at the centre; with no data sets this index is
        // -1.
        int last = data.getDataSetCount() - 1;
        IXPieDataSet inner = data.getDataSetByIndex(last);
        float holeRadius = innerRadius(inner, mChart.getPieRadius(last));
        // A hole colour with zero alpha would draw nothing, so the circle is skipped.
        if (holeRadius > 0 && Color.alpha(inner.getHoleColor()) > 0) {
            mHolePaint.setColor(inner.getHoleColor());
            c.drawCircle(center.x, center.y, holeRadius, mHolePaint);
        }
        IXPieDataSet outer = data.getDataSetByIndex(0);
        float transparentRadius = mChart.getPieRadius(0) * outer.getTransparentCircleRadius() / 100f;
        // The band is drawn only when it reaches past the outer ring's hole edge.
        if (outer.isDrawHoleEnabled() && transparentRadius > innerRadius(outer, mChart.getPieRadius(0))) {
            mHolePaint.setColor(outer.getTransparentCircleColor());
            // Alpha is set after the colour because setColor replaces it.
            mHolePaint.setAlpha(outer.getTransparentCircleAlpha());
            mPath.reset();
            mPath.addCircle(center.x, center.y, transparentRadius, Path.Direction.CW);
            // The outer circle runs clockwise and the hole counter-clockwise, so the default
            // winding fill leaves the hole open and tints only the band between them.
            mPath.addCircle(center.x, center.y, innerRadius(outer, mChart.getPieRadius(0)), Path.Direction.CCW);
            c.drawPath(mPath, mHolePaint);
        }
        CharSequence text = mChart.getCenterText();
        if (mChart.isDrawCenterTextEnabled() && !TextUtils.isEmpty(text)) {
            // Text wraps to the hole's diameter, or to the last ring's radius when there is no
            // hole, and never to less than 1 px.
            int width = (int) Math.max(1, holeRadius > 0 ? holeRadius * 2 : mChart.getPieRadius(last));
            StaticLayout layout = new StaticLayout(text, mCenterTextPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            MPPointF offset = mChart.getCenterTextOffset();
            c.save();
            // The layout is centred on the chart centre and then moved by the centre text offset;
            // save and restore keep the translation away from later drawing.
            c.translate(center.x - width / 2f + offset.x, center.y - layout.getHeight() / 2f + offset.y);
            layout.draw(c);
            c.restore();
        }
        MPPointF.recycleInstance(center);
    }

    /**
     * Labels of slices whose share reaches the set's hidden-percent threshold; outside labels are
     * stacked per side so they do not overlap.
     */
    @Override
    public void drawValues(Canvas c) {
        XPieData data = mChart.getData();
        MPPointF center = mChart.getCenterCircleBox();
        List<DrawTextInfo> right = new ArrayList<>(), left = new ArrayList<>(), inside = new ArrayList<>();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IXPieDataSet set = data.getDataSetByIndex(i);
            // Sets with all three label kinds off are skipped before any work is done.
            if (!set.isDrawValuesEnabled() && !set.isDrawEntryLabelsEnabled() && !set.isDrawPercentsEnabled()) continue;
            applyValueTextStyle(set);
            float radius = mChart.getPieRadius(i);
            float sum = set.getYValueSum();
            boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE
                    || set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
            mLinePaint.setColor(set.getValueLineColor());
            mLinePaint.setStrokeWidth(Utils.convertDpToPixel(set.getValueLineWidth()));
            for (int j = 0; j < set.getEntryCount(); j++) {
                PieEntry e = set.getEntryForIndex(j);
                // Share of the set total in percent, or 0 for a zero total. Example: with values
                // 30, 60 and 10 and a hidden percent of 12, the 10 slice gets no label.
                float percent = sum == 0 ? 0 : e.getValue() * 100f / sum;
                if (percent < set.getHidenPercentValue()) continue;
                DrawTextInfo info = new DrawTextInfo(mLinePaint);
                if (set.isDrawEntryLabelsEnabled()) {
                    // Each paint's colour is set just before its addText call for this entry.
                    mEntryLabelsPaint.setColor(textColor(set.getEntryLabelsColor(), set.getColor(j), outside));
                    info.addText(e.getLabel(), mEntryLabelsPaint);
                }
                // The value paint colour is set even with values off, because the percent text
                // uses the same paint.
                mValuePaint.setColor(textColor(set.getValueTextColor(j), set.getColor(j), outside));
                if (set.isDrawValuesEnabled()) {
                    info.addText(set.getValueFormatter().getFormattedValue(e.getValue(), e, i, mViewPortHandler), mValuePaint);
                }
                if (set.isDrawPercentsEnabled()) {
                    info.addText(set.getPercentFormatter().getFormattedValue(percent, e, i, mViewPortHandler), mValuePaint);
                }
                if (info.textList.isEmpty()) continue;
                // Mid-slice angle at full sweep; phaseY is not applied here, unlike in drawData.
                float angle = mChart.getRotationAngle() + mChart.getAbsoluteAngles(i)[j] - mChart.getDrawAngles(i)[j] / 2f;
                info.showAngle = Utils.getNormalizedAngle(angle);
                float cos = (float) Math.cos(Math.toRadians(angle)), sin = (float) Math.sin(Math.toRadians(angle));
                if (!outside) {
                    // Inside labels sit midway between the ring's outer and inner radius.
                    float r = (radius + innerRadius(set, radius)) / 2f;
                    info.textPosition = new PointF(center.x + r * cos, center.y + r * sin);
                    info.align = Layout.Alignment.ALIGN_NORMAL;
                    info.layoutText();
                    // Shifts the text block left by half its width so it is centred horizontally
                    // on the point.
                    info.preRect.offset(-info.preRect.width() / 2f, 0);
                    inside.add(info);
                    continue;
                }
                // The guide line runs from r1 on the slice to r2 past the outer edge, then along a
                // horizontal run whose length is a fraction of the radius.
                float r1 = radius * set.getValueLinePart1OffsetPercentage() / 100f;
                float r2 = radius * (1f + set.getValueLinePart1Length());
                boolean isRight = cos >= 0;
                // cos >= 0 means the label point lies right of centre; the run points right there
                // and left otherwise.
                float part2 = radius * set.getValueLinePart2Length() * (isRight ? 1 : -1);
                info.linePoint1 = new PointF(center.x + r1 * cos, center.y + r1 * sin);
                info.linePoint2 = new PointF(center.x + r2 * cos, center.y + r2 * sin);
                info.linePoint3 = new PointF(info.linePoint2.x + part2, info.linePoint2.y);
                info.textPosition = new PointF(info.linePoint3.x, info.linePoint3.y);
                // Left-side text is aligned to its opposite edge so that it ends at the guide
                // line's end.
                info.align = isRight ? Layout.Alignment.ALIGN_NORMAL : Layout.Alignment.ALIGN_OPPOSITE;
                info.layoutText();
                (isRight ? right : left).add(info);
            }
        }
        // Each side is spread separately, so right and left labels never push each other.
        layoutSide(right);
        layoutSide(left);
        for (DrawTextInfo info : right) drawOutside(c, info);
        for (DrawTextInfo info : left) drawOutside(c, info);
        // Inside labels are drawn last, on top of the outside labels and guide lines.
        for (DrawTextInfo info : inside) info.drawLayout(c);
        MPPointF.recycleInstance(center);
    }

    /** A text colour not given (1122867) is the slice's colour outside the ring, white on it. */
    private static int textColor(int given, int sliceColor, boolean outside) {
        return given != COLOR_NONE ? given : outside ? sliceColor : Color.WHITE;
    }

    /** From top to bottom, each label is pushed below the one above it when they overlap. */
    private void layoutSide(List<DrawTextInfo> side) {
        // Sorting by top comes first because each label is placed against the one just above it,
        // which must already be final.
        Collections.sort(side, new java.util.Comparator<DrawTextInfo>() {
            @Override
            public int compare(DrawTextInfo a, DrawTextInfo b) {
                return Float.compare(a.preRect.top, b.preRect.top);
            }
        });
        // Example: with tops at 100, 105 and 200 and 20 px tall labels, the second moves below the
        // first, and the third moves only if it still overlaps the second.
        for (int k = 1; k < side.size(); k++) {
            side.get(k).calTextPosition(side.get(k - 1).preRect, false);
        }
    }

    private void drawOutside(Canvas c, DrawTextInfo info) {
        // The text starts where the guide line ends, after the text was moved.
        info.textPosition.set(info.linePoint3.x, info.preRect.centerY());
        info.drawGuideLine(c);
        info.drawLayout(c);
    }
}
