package com.selmelin.rnchart.basechart;

import android.text.TextUtils;

import com.selmelin.rnchart.basechart.properties.AXValueFormatter;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 차트 데이터 값 포매팅을 하는 클래스
 */
public class ChartYValueFormatter implements IAxisValueFormatter, IValueFormatter {
    /**
     * 값을 포매팅 하기 위한 속성들 객체
     */
    private final AXValueFormatter formatter;

    /**
     * true면 데이터 값을 0으로 포매팅 (ex. 3 -> 0)
     */
    private final boolean showZero;

    /**
     * Y값의 데이터들
     */
    private double[] yValues;

    /**
     * Y값의 스택 데이터들
     */
    private double[][] yStack;

    /**
     * 차트 데이터 값 포매팅을 하는 클래스 생성자
     *
     * @param formatter value formatter
     */
    public ChartYValueFormatter(AXValueFormatter formatter) {
        this.formatter = formatter;
        // Only the three-argument constructor can set showZero; the other constructors leave it
        // false.
        showZero = false;
    }

    /**
     * 차트 데이터 값 포매팅을 하는 클래스 생성자
     *
     * @param formatter value formatter
     * @param yValues   Y값의 데이터들
     */
    public ChartYValueFormatter(AXValueFormatter formatter, double[] yValues) {
        this(formatter);
        this.yValues = yValues;
    }

    /**
     * 차트 데이터 값 포매팅을 하는 클래스 생성자
     *
     * @param formatter value formatter
     * @param yValues   Y값의 데이터들
     * @param showZero  true면 데이터 값을 0으로 포매팅 (ex. 3 -> 0)
     */
    public ChartYValueFormatter(AXValueFormatter formatter, double[] yValues, boolean showZero) {
        this.formatter = formatter;
        this.showZero = showZero;
        this.yValues = yValues;
    }

    /**
     * 차트 데이터 값 포매팅을 하는 클래스 생성자
     *
     * @param formatter value formatter
     * @param yValues   Y값의 데이터들
     * @param yStacks   Y값의 스택으로 쌓인 데이터들
     */
    public ChartYValueFormatter(AXValueFormatter formatter, double[] yValues, double[][] yStacks) {
        this(formatter, yValues);
        this.yStack = yStacks;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return formatValue(value, false);
    }

    private String formatValue(double value, boolean isZero) {
        if (isZero) {
            // With showZero set, every value is shown as 0 but still gets the positive suffix.
            value = 0;
        }

        // NaN becomes an empty string, so gaps in data produce no label.
        if ("NaN".equalsIgnoreCase(value + "")) {
            return "";
        }

        String returnValue = formatter.getFormatter().format(value);

        // Zero counts as positive and gets the positive suffix.
        if (value >= 0) {
            if (!TextUtils.isEmpty(formatter.getPositiveSuffix())) {
                returnValue += formatter.getPositiveSuffix();
            }
        } else {
            if (!TextUtils.isEmpty(formatter.getNegativeSuffix())) {
                returnValue += formatter.getNegativeSuffix();
            }
        }

        return returnValue;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                    ViewPortHandler viewPortHandler) {
        double entryValue;
        if (yValues != null) {
            if (entry instanceof BarEntry) {
                // When yValues is set, the display value comes from that array by entry x (or bar
                // x index) rather than from the passed value; the index must be within the array.
                entryValue = yValues[(int) ((BarEntry) entry).getBarXindex()];
            } else {
                // The float x is truncated to an int index, so an x of 2.7 reads yValues[2].
                entryValue = yValues[(int) entry.getX()];
            }
        } else {
            entryValue = value;
        }

        return formatValue(entryValue, showZero);
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                    int stackIndex, ViewPortHandler viewPortHandler) {
        double entryValue;
        if (yStack != null) {
            // Stacked lookups assume every entry is a BarEntry; a different entry type throws
            // ClassCastException.
            entryValue = yStack[(int) ((BarEntry) entry).getBarXindex()][stackIndex];
        } else {
            entryValue = value;
        }

        return formatValue(entryValue, showZero);
    }
}
