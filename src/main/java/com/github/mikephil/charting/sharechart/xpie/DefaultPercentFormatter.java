/*
 * Formats a chart value as a percent label. The four-argument method prints it with two fixed
 * decimals and adds a percent sign, so 12.5f becomes "12.50%".
 */
package com.github.mikephil.charting.sharechart.xpie;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class DefaultPercentFormatter implements IValueFormatter {
    /**
     * The "#0.00" pattern keeps at least one integer digit, so 0.5f gives "0.50".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#0.00");
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

        return decimalFormat.format(value) + "%";
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, int digitsEntered, ViewPortHandler viewPortHandler){
        return null;
    }

}
