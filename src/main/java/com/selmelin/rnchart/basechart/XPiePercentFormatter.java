package com.selmelin.rnchart.basechart;

import com.selmelin.rnchart.basechart.properties.AXValueFormatter;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Pie 차트의 매핑을 위한 Formatter 클래스
 */
public class XPiePercentFormatter implements IValueFormatter {
    private final AXValueFormatter formatter;
    private final boolean isAllZero;

    /**
     * Pie 차트의 매핑을 위한 Formatter 클래스 생성자
     *
     * @param formatter formatter 객체
     * @param isAllZero 결과 값이 모두 0인지 여부
     */
    public XPiePercentFormatter(AXValueFormatter formatter, boolean isAllZero) {
        this.formatter = formatter;
        this.isAllZero = isAllZero;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                    ViewPortHandler viewPortHandler) {
        // When every result is zero, each slice label shows the formatted 0 followed by "%"
        // whatever the value passed in.
        if (isAllZero) {
            value = 0;
        }

        return formatter.getFormatter().format(value) + "%";
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, int stackIndex,
                                    ViewPortHandler viewPortHandler) {
        // Stacked values are not supported and yield null.
        return null;
    }
}
