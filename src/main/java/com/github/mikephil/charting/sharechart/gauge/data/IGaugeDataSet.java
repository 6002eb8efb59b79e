package com.github.mikephil.charting.sharechart.gauge.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * 仪表数据源接口
 *
 */
public interface IGaugeDataSet extends IDataSet<GaugeEntry> {

    /**
     * 高亮线的宽度
     */
    float getHighlightLineWidth();

    /**
     * 高亮线的颜色
     */
    int getHighlightLineColor();

    /**
     * 数值位置
     * 1-位于圆心上方; 2-位于圆心下方
     */
    int getValuePosition();

    /**
     * 标签的位置
     * 1-位于圆心上方; 2-位于圆心下方
     */
    int getLabelPosition();

    /**
     * 中间文本描述的颜色
     */
    int getLabelColor();

    /**
     * 中间文本描述的文本大小
     */
    float getLabelTextSize();

    /**
     * 中间文本描述的偏移量
     */
    MPPointF getLabelOffset();

    /**
     * 数值的偏移量
     */
    MPPointF getValueOffset();
}
