// Stand-in for MPAndroidChart v3 (modified 3.0.x) charts.RadarChart: the y axis range and web settings (the fork's
// setWebFillColors included); the stand-in draws no web.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.PieRadarHighlighter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.Utils;

public class RadarChart extends PieRadarChartBase<RadarData> {
    private float mWebLineWidth = 2.5f;
    private float mInnerWebLineWidth = 1.5f;
    private int mWebColor = Color.rgb(122, 122, 122);
    private int mWebColorInner = Color.rgb(122, 122, 122);
    private int[] mWebFillColors;
    private YAxis mYAxis;

    public RadarChart(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        mYAxis = new YAxis(YAxis.AxisDependency.LEFT);
        // Only data set 0 is tried at the touched index. The library's RadarHighlighter builds a
        // highlight for every set at that index and keeps the one whose point lies closest to the
        // touch.
        mHighlighter = new PieRadarHighlighter<RadarChart>(this) {
            @Override
            protected Highlight getClosestHighlight(int index, float x, float y) {
                IRadarDataSet set = mChart.getData().getDataSetByIndex(0);
                if (set == null || index >= set.getEntryCount()) return null;
                return new Highlight(index, set.getEntryForIndex(index).getY(), x, y, 0, set.getAxisDependency());
            }
        };
    }

    @Override
    protected void calcMinMax() {
        mYAxis.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mXAxis.calculate(0, getMaxEntryCount() - 1);
    }

    private int getMaxEntryCount() {
        int max = 0;
        for (IRadarDataSet set : mData.getDataSets()) max = Math.max(max, set.getEntryCount());
        return max;
    }

    /** Entry i sits at i * 360 / entries from the rotation angle; an angle picks the nearest. */
    @Override
    public int getIndexForAngle(float angle) {
        int count = mData == null ? 0 : getMaxEntryCount();
        if (count == 0) return -1;
        float slice = 360f / count;
        float a = Utils.getNormalizedAngle(angle - getRotationAngle() + slice / 2f);
        return Math.min(count - 1, (int) (a / slice));
    }

    @Override
    public float getRadius() { return getDiameter() / 2f; }

    @Override
    protected float getRequiredLegendOffset() { return mLegendRenderer.getLabelPaint().getTextSize() * 4f; }

    /**
     * With the x axis on, this gives twice the axis text size. The library's RadarChart uses the
     * rotated label width instead, and needs the axis labels on as well as the axis.
     */
    @Override
    protected float getRequiredBaseOffset() { return mXAxis.isEnabled() ? mXAxis.getTextSize() * 2f : Utils.convertDpToPixel(10f); }

    public YAxis getYAxis() { return mYAxis; }
    public void setWebLineWidth(float width) { mWebLineWidth = Utils.convertDpToPixel(width); }
    public void setWebLineWidthInner(float width) { mInnerWebLineWidth = Utils.convertDpToPixel(width); }
    public void setWebColor(int color) { mWebColor = color; }
    public void setWebColorInner(int color) { mWebColorInner = color; }
    public void setWebFillColors(int[] colors) { mWebFillColors = colors; }
}
