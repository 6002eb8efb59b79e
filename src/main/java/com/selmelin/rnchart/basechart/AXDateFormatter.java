/*
 * Turns an axis value into a label by treating it as an index into a list of strings. The value is
 * truncated toward zero, so 2.9 reads entry 2. Indexes outside the list, and empty or null
 * entries, give an empty label.
 */
package com.selmelin.rnchart.basechart;

import android.text.TextUtils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;

public class AXDateFormatter implements IAxisValueFormatter {
    /**
     * The list passed in is kept by reference and is not copied.
     */
    private final ArrayList<String> xVals;
    public AXDateFormatter(final ArrayList<String> xVals) {
        this.xVals = xVals;
    }

    @Override
    public  String getFormattedValue(float value, AxisBase axis) {
        // Truncation toward zero maps -0.5 to 0, which shows the first label, while -1.2 becomes
        // -1 and yields an empty string.
        int index = (int)value;
        if (index < xVals.size() && index >= 0) {
            String v = xVals.get(index);
            if (TextUtils.isEmpty(v)){
                return "";
            }
            return v;
        }
        return "";
    }

}
