/*
 * Formats pie values as one-decimal percent text through DataFormatter, ignoring the entry and
 * data set.
 */
package com.selmelin.rnchart.basechart;

import com.selmelin.rnchart.DataFormatter;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Pie 데이터의 라벨 포매팅을 위한 클래스
 */
public class PieDataFormatter implements IValueFormatter {

    /**
     * Pie 데이터의 라벨 포매팅을 위한 클래스 생성자
     */
    public PieDataFormatter() {
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                    ViewPortHandler viewPortHandler) {
        // The value is not scaled here, so it must already be a percentage; the "%.1f" pattern
        // formats it and a percent sign is appended.
        return DataFormatter.getFormat(value, "%.1f") + "%";
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                    int stackIndex, ViewPortHandler viewPortHandler) {
        // The stacked variant returns null instead of text.
        return null;
    }
}
