/*
 * Turns a touch into a highlight at the tip of the gauge's value arc. The touch coordinates play
 * no part; only the first entry's value, the axis range and the chart's geometry decide the point.
 */
package com.github.mikephil.charting.sharechart.gauge;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.IHighlighter;
import com.github.mikephil.charting.sharechart.gauge.data.GaugeEntry;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Description :半圆仪表盘选中参数
 */
class GaugeHighlighter implements IHighlighter {

    private final GaugeChart mChart;

    public GaugeHighlighter(GaugeChart chart) {
        this.mChart = chart;
    }

    @Override
    public Highlight getHighlight(float x, float y) {

        if (mChart.getData()==null || mChart.getData().getDataSetCount()==0 || mChart.getData().getDataSet().getEntryCount()==0 ) {
            // No highlight when there is no data set or the set has no entries.
            return null;
        } else {
            GaugeEntry entry =  mChart.getData().getDataSet().getEntryForIndex(0);
            float min = mChart.getGaugeAxis().getAxisMinimum();
            float max = mChart.getGaugeAxis().getAxisMaximum();
            float startAngle = mChart.getRotationAngle();
            float mMaxAngle = mChart.getMaxAngle();
            // Maps the value linearly onto the sweep. With min 0, max 100, a sweep of 180 and a
            // value of 25, diff is 45. With start 180, the end angle is 225, up and to the left of
            // the centre.
            float diff = (entry.getValue()-min)*mMaxAngle/(max-min);

            // Values beyond the maximum stop at the end of the arc.
            diff  = Math.min(mMaxAngle,diff);

            float endAngle = startAngle+diff;
            MPPointF p = GaugeUtil.getPoint(mChart.getRadius(),endAngle,mChart.getCircelCenter());

            // The highlight carries no x or data-set index; only its draw position, the arc point,
            // is meaningful.
            Highlight h = new Highlight(-1f, -1,-1);
            h.setDraw(p.x,p.y);
            // The pooled point is returned to its pool once its coordinates are copied into the
            // highlight.
            MPPointF.recycleInstance(p);

            return h;
        }
    }
}
