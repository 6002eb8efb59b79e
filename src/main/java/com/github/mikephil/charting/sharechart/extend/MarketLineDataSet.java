/*
 * Line data set that keeps NaN Y values out of the Y bounds while still counting them for X, and
 * falls back to a 0 to 1 Y range when no entry supplies a real Y.
 */
package com.github.mikephil.charting.sharechart.extend;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class MarketLineDataSet extends LineDataSet {

    public MarketLineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    /**
     * 直接设置X轴的最小值与最大值
     */
    public void setXMinMax(float minX, float maxX) {
        // These are overwritten if calcMinMax runs again, because the base implementation
        // recomputes the X bounds from the entries.
        mXMin = minX;
        mXMax = maxX;
    }

    /**
     * 无数据时，设置y轴范围为 0-1
     */
    @Override
    public void calcMinMax() {
        super.calcMinMax();
        // 无数据时
        if (mYMin == Float.MAX_VALUE) {
            mYMax = mYMin  = Float.NaN;
        }

        if (Float.isNaN(mYMin)) {
            mYMin = 0;
            mYMax = 1f;
        }
    }


    /**
     * 预设数据时，忽略Y值为NaN的数据
     */
    @Override
    protected void calcMinMax(Entry e) {

        if (e == null)
            return;

        calcMinMaxX(e);

        if (!Float.isNaN(e.getY())) {
            calcMinMaxY(e);
        }
    }

    /**
     * 设置高亮线的虚线样式
     * @param intervals 虚线与间隔的长度
     * @param phase     偏移量
     */
    public void enableDashedHighlightLine(float[] intervals, float phase) {
        mHighlightDashPathEffect = new DashPathEffect(intervals, phase);
    }

}
