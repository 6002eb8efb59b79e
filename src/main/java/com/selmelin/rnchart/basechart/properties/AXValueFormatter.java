/*
 * Collects number-format settings from a React Native map and turns them into a
 * java.text.DecimalFormat when asked. A zero in any digit field means "not set", so getFormatter
 * applies only the non-zero limits on top of the pattern. The pattern defaults to "#" when no
 * format string is given. The suffix strings are only stored and returned; getFormatter does not
 * apply them.
 */
package com.selmelin.rnchart.basechart.properties;

import android.text.TextUtils;

import com.facebook.react.bridge.ReadableMap;

import java.text.DecimalFormat;

public class AXValueFormatter {
    private int minimumFractionDigits;
    private int maximumFractionDigits;
    private int maximumIntegerDigits;
    private int minimumIntegerDigits;
    private String negativeSuffix;
    private String positiveSuffix;
    private String format;

    /**
     * With every field at 0 or null, getFormatter gives the "#" pattern with a minimum of one
     * integer digit.
     */
    public AXValueFormatter() {
        minimumFractionDigits = 0;
        maximumFractionDigits = 0;
        maximumIntegerDigits = 0;
        minimumIntegerDigits = 0;
    }

    public AXValueFormatter(ReadableMap valueFormatterDict) {
        minimumFractionDigits = 0;
        maximumFractionDigits = 0;
        maximumIntegerDigits = 0;
        minimumIntegerDigits = 0;
        // The map is used without a null check, so callers must pass a non-null map.
        if (valueFormatterDict.hasKey("minimumIntegerDigits")) {
            minimumIntegerDigits = valueFormatterDict.getInt("minimumIntegerDigits");
        }
        if (valueFormatterDict.hasKey("maximumIntegerDigits")) {
            maximumIntegerDigits = valueFormatterDict.getInt("maximumIntegerDigits");
        }
        if (valueFormatterDict.hasKey("maximumFractionDigits")) {
            maximumFractionDigits = valueFormatterDict.getInt("maximumFractionDigits");
        }
        if (valueFormatterDict.hasKey("minimumFractionDigits")) {
            minimumFractionDigits = valueFormatterDict.getInt("minimumFractionDigits");
        }
        if (valueFormatterDict.hasKey("negativeSuffix")) {
            negativeSuffix = valueFormatterDict.getString("negativeSuffix");
        }
        if (valueFormatterDict.hasKey("positiveSuffix")) {
            positiveSuffix = valueFormatterDict.getString("positiveSuffix");
        }
        if (valueFormatterDict.hasKey("format")) {
            format = valueFormatterDict.getString("format");
        }
    }

    public String getPositiveSuffix() {
        return positiveSuffix;
    }

    public String getNegativeSuffix() {
        return negativeSuffix;
    }

    /**
     * Builds a new DecimalFormat on each call. Example: with no format and maximumFractionDigits
     * 2, the pattern is "#", the fraction maximum is 2 and the integer minimum is 1, so 3.14159
     * prints as "3.14" and 0.5 prints as "0.5".
     */
    public DecimalFormat getFormatter() {
        String formatString = "#";
        if (!TextUtils.isEmpty(format)) {
            formatString = format;
        }
        DecimalFormat formatter = new DecimalFormat(formatString);
        // Because 0 means "not set", an explicit 0 from the map cannot override a limit that the
        // pattern implies.
        if (maximumFractionDigits != 0) {
            formatter.setMaximumFractionDigits(maximumFractionDigits);
        }
        if (maximumIntegerDigits != 0) {
            formatter.setMaximumIntegerDigits(maximumIntegerDigits);
        }
        // This runs after the maximum is set. DecimalFormat raises the maximum to meet a larger
        // minimum, so max 1 with min 3 ends as 3 and 3.
        if (minimumFractionDigits != 0) {
            formatter.setMinimumFractionDigits(minimumFractionDigits);
        }
        if (minimumIntegerDigits != 0) {
            formatter.setMinimumIntegerDigits(minimumIntegerDigits);
        } else {
            // Forces at least one integer digit when none is configured; under the "#" pattern,
            // 0.5 would otherwise print as ".5".
            formatter.setMinimumIntegerDigits(1);
        }
        return formatter;
    }
}
