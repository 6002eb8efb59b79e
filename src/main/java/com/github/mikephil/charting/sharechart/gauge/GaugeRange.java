/*
 * One coloured band of the gauge axis: its size, its share of the total, and the cumulative
 * fraction where it ends.
 */
package com.github.mikephil.charting.sharechart.gauge;

/**
 * Description : 轴范围数据，包含颜色，范围，区间坐标，以及区间对应的百分比进度
 */
public class GaugeRange {

    public float percent;
    public float valuePercent;
    public final int color;
    public final float num;
    public final String label;

    public GaugeRange(int color, float num) {
        this.color = color;
        this.num = num;
        label = "";
    }
}
