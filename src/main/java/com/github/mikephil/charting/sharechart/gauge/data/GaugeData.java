/*
 * Holds a gauge chart's data as a single IGaugeDataSet: setDataSet replaces every set with the new
 * one and triggers recalculation, and getDataSet reads the first set back.
 */
package com.github.mikephil.charting.sharechart.gauge.data;

import com.github.mikephil.charting.data.ChartData;

/**
 * 仪表数据源
 *
 */
public class GaugeData extends ChartData<IGaugeDataSet> {

    public GaugeData(IGaugeDataSet dataSet) {
        super(dataSet);
    }

    public void setDataSet(IGaugeDataSet dataSet) {
        mDataSets.clear();
        mDataSets.add(dataSet);
        notifyDataChanged();
    }

    /**
     * 获取数据实体对象
     */
    public IGaugeDataSet getDataSet() {
        // List.get(0) throws when no set is held, so callers rely on the constructor or setDataSet
        // having supplied one.
        return mDataSets.get(0);
    }
}
