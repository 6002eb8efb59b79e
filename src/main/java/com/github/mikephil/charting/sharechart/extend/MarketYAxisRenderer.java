/*
 * Computes and draws market-chart Y axis labels, and draws value tags on limit lines while a point
 * is highlighted. computeAxisValues either fixes three entries around a base value, spreads a
 * series evenly around that base, or defers to the stock algorithm. drawYLabels places each
 * entry's text, clamped vertically inside the content area and optionally shifted sideways by the
 * width of another label set. renderLimitLinesLabel is a separate pass run on a canvas; it needs a
 * current highlight and reuses the shared limit-line buffer.
 */
package com.github.mikephil.charting.sharechart.extend;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class MarketYAxisRenderer extends YAxisRenderer {

    /**
     * A negative value disables this; any non-negative value makes drawYLabels skip the label at
     * index 1 and shift the others by the width of the matching other label.
     */
    private int mDuplicateIndex = -1;

    protected MarketYAxis mYAxis;

    private final Paint mLimitLabelPaint;

    private final Paint mLimitLabelBackPaint;

    private final BarLineChartBase mChart;

    public MarketYAxisRenderer(BarLineChartBase chart, ViewPortHandler viewPortHandler, MarketYAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
        this.mYAxis = yAxis;
        this.mChart = chart;

        // White 10dp text paint copied from the axis label paint, used for the limit line tags.
        mLimitLabelPaint = new Paint(this.mAxisLabelPaint);
        mLimitLabelPaint.setColor(Color.WHITE);
        mLimitLabelPaint.setTextSize(Utils.convertDpToPixel(10));

        // Filled copy of the limit line paint; its color is set to each line's color before that
        // line's tag is drawn.
        mLimitLabelBackPaint = new Paint(mLimitLinePaint);
        mLimitLabelBackPaint.setStyle(Paint.Style.FILL);

    }

    /**
     * 设置重复标签的索引，负数表示取消
     */
    public void setDuplicateIndex(int index) {
        mDuplicateIndex = index;
    }

    @Override
    protected void computeAxisValues(float min, float max) {

        float baseValue = mYAxis.getBaseValue();
        float maxValue = Math.max(Math.abs(max), Math.abs(min));

        // 指定3个坐标
        if(mYAxis.isShowBaseValueAndMaxmin()) {
            mYAxis.mEntryCount = 3;
            mYAxis.mEntries = new float[3];
            // A zero base gives a symmetric axis, so min -3 and max 5 yield -5, 0 and 5; otherwise
            // the entries are min, base and max.
            mYAxis.mEntries[2] = baseValue == 0 ? maxValue : max;
            mYAxis.mEntries[1] = baseValue;
            mYAxis.mEntries[0] = baseValue == 0 ? -maxValue : min;
            return;

        }
        // 指定基数，自动标识个数
        else if(!Float.isNaN(mYAxis.getBaseValue())) {

            int count = mYAxis.getLabelCount();
            float v = min;
            // The step runs from min to base over labelCount intervals, and the series continues
            // the same distance above, so the base lands in the middle and max is ignored: min 10,
            // base 12 and count 2 give 10, 11, 12, 13 and 14.
            float range = (baseValue - min) / count;
            count = count * 2 + 1;
            mYAxis.mEntryCount = count;
            mYAxis.mEntries = new float[count];
            for (int i = 0; i < count; i++) {
                mYAxis.mEntries[i] = v;
                v += range;
            }

            return;

        }
        // 其他交给父类处理
        else {
            super.computeAxisValues(min, max);
        }

    }

    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {

        String[] otherYLable = mYAxis.getOtherYLables();
        for (int i = 0; i < mYAxis.mEntryCount; i++) {

            String yLabels = mYAxis.getFormattedLabel(i);

            // With the top entry disabled, the loop ends before drawing the last entry.
            if (!mYAxis.isDrawTopYLabelEntryEnabled() && i >= mYAxis.mEntryCount - 1) {
                return;
            }

            if(mDuplicateIndex >= 0 && i == 1){
                continue;
            }

            // Horizontal shift by the other label's text width, to the right on a left axis and to
            // the left on a right one; otherYLables then needs an item for every index drawn.
            int direction = mDuplicateIndex < 0 || otherYLable == null ? 0 :
                    Utils.calcTextWidth(mAxisLabelPaint, otherYLable[i]) *
                    (mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT ? 1 : -1);

            //Calculate the postion of drawText() method.
            int textHeight = Utils.calcTextHeight(mAxisLabelPaint, yLabels);
            //Fix drawText out of the top or bottom margin problem.
            float offsetY = positions[i * 2 + 1] + offset;
            // A label that would rise above the content top is pinned just below it, and one that
            // would sink below the bottom is set 3 pixels above it.
            if (offsetY - textHeight < mViewPortHandler.contentTop()) {
                offsetY = mViewPortHandler.contentTop() + offset * 2.5f + 3f;
            } else if (textHeight / 2 + offsetY > mViewPortHandler.contentBottom()) {
                offsetY = mViewPortHandler.contentBottom() - 3f;
            }
            //Fix label color only one solid color.
            if(mYAxis.getTextColors() != null) {
                // Colors cycle by entry index, so with two colors, adjacent labels alternate.
                mAxisLabelPaint.setColor(mYAxis.getTextColors()[i % mYAxis.getTextColors().length]);
            }
            c.drawText(yLabels, fixedPosition + direction, offsetY, mAxisLabelPaint);

        }
    }

    /**
     * 高亮时绘制限制线的数值标签
     * @param canvas                    Canvas
     */
    public void renderLimitLinesLabel(Canvas canvas) {

        //允许高亮情况
        if(!mChart.valuesToHighlight()) return;

        List<LimitLine> limitLines = mYAxis.getLimitLines();

        int count = limitLines.size();

        if (limitLines == null || count <= 0)
            return;

        float[] pts = mRenderLimitLinesBuffer;

        Highlight[] highlights = mChart.getHighlighted();
        // Only the first highlight's X is used to place every tag.
        Highlight highlight = highlights[0];

        // Horizontal (b) and vertical (a) padding inside the tag box, 1dp and 3dp.
        float b = Utils.convertDpToPixel(1.f);
        float a = Utils.convertDpToPixel(3.f);

        for (int i = 0; i < count; i++) {

            LimitLine l = limitLines.get(i);

            if(!(l instanceof MarketLimitLine)) continue;
            if (!l.isEnabled())
                continue;

            mLimitLabelBackPaint.setColor(l.getLineColor());

            MarketLimitLine mLine = (MarketLimitLine) l;

            // The tag is anchored at the highlighted X and the line's limit value, which are
            // converted to pixels in place.
            pts[0] = highlight.getX();
            pts[1] = mLine.getLimit();

            mTrans.pointValuesToPixel(pts);

            String label = String.valueOf(mLine.getLimit());
            float width = Utils.calcTextWidth(mLimitLabelPaint, label) + b * 2.f;
            float height = Utils.calcTextHeight(mLimitLabelPaint, label) + a * 2.f;
            // The box goes to the content's left edge when the highlight lies left of center, and
            // to the right edge otherwise.
            float left;
            float top;
            float right;
            float bottom;

            // 限制left
            left = pts[0] < mViewPortHandler.getContentRect().centerX()
                    ? mViewPortHandler.contentLeft()
                    : mViewPortHandler.contentRight() - width;

            // The box is centered vertically on the line, then clamped so it stays inside the
            // content area.
            top = pts[1] - height / 2;
            right = left + width;
            bottom = top + height;


            // 限制top
            if (pts[1] - height / 2 < mViewPortHandler.contentTop()) {
                top = mViewPortHandler.contentTop();
                bottom = top + height;
            } else if (pts[1] + height / 2 > mViewPortHandler.contentBottom()) {
                bottom = mViewPortHandler.contentBottom();
                top = bottom - height;

            }

            canvas.drawRect(left, top, right, bottom, mLimitLabelBackPaint);
            // The baseline sits the top padding plus one text height below the box top.
            canvas.drawText(label, left + b, top + a + Utils.calcTextHeight(mLimitLabelPaint, label), mLimitLabelPaint);
        }

    }

}
