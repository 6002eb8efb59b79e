/*
 * Reads one chart limit line's settings from a React Native bridge map into fields with defaults,
 * then exposes them through getters that narrow the stored doubles to float.
 */
package com.selmelin.rnchart.basechart.properties;

import android.graphics.Color;

import com.facebook.react.bridge.ReadableMap;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.utils.ColorTemplate;

public class AXLimitLine {
    private double limit;
    private String label;
    private int lineColor = Color.rgb(237, 91, 91);
    private double lineWidth = 2.f;
    private boolean enabled = true;
    private LimitLine.LimitLabelPosition labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP;
    /**
     * Returned unchanged by getTextColor. This class applies no fallback for COLOR_NONE.
     */
    private int textColor = ColorTemplate.COLOR_NONE;
    private AXChartFont textFont = new AXChartFont();
    private double xOffset;
    private double yOffset;
    private boolean dashLineEnabled;

    public AXLimitLine(ReadableMap config) {
        if (config == null)
            return;

        if (config.hasKey("limit"))
            limit = config.getDouble("limit");

        if (config.hasKey("label"))
            label = config.getString("label");

        if (config.hasKey("lineColor"))
            lineColor = config.getInt("lineColor");

        if (config.hasKey("lineWidth"))
            lineWidth = config.getDouble("lineWidth");

        if (config.hasKey("enabled"))
            enabled = config.getBoolean("enabled");

        if (config.hasKey("labelPosition"))
            labelPosition = convertLimitLabelPosition(config.getString("labelPosition"));

        if (config.hasKey("textColor"))
            textColor = config.getInt("textColor");

        if (config.hasKey("textFont"))
            textFont = new AXChartFont(config.getMap("textFont"));

        if (config.hasKey("xOffset"))
            xOffset = config.getDouble("xOffset");

        if (config.hasKey("yOffset"))
            yOffset = config.getDouble("yOffset");

        if (config.hasKey("dashLineEnabled"))
            dashLineEnabled = config.getBoolean("dashLineEnabled");
    }

    /**
     * Accepts the four camel-case names. Null or any other string gives RIGHT_TOP, the same value
     * as the field default.
     */
    private LimitLine.LimitLabelPosition convertLimitLabelPosition(String value) {
        if ("leftTop".equals(value))
            return LimitLine.LimitLabelPosition.LEFT_TOP;
        else if ("leftBottom".equals(value))
            return LimitLine.LimitLabelPosition.LEFT_BOTTOM;
        else if ("rightBottom".equals(value))
            return LimitLine.LimitLabelPosition.RIGHT_BOTTOM;
        else if ("rightTop".equals(value))
            return LimitLine.LimitLabelPosition.RIGHT_TOP;

        return LimitLine.LimitLabelPosition.RIGHT_TOP;
    }

    public float getXOffset() {
        return (float) xOffset;
    }

    public float getYOffset() {
        return (float) yOffset;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public float getLimit() {
        return (float) limit;
    }

    /**
     * Null when the label key was absent or the config was null.
     */
    public String getLabel() {
        return label;
    }

    public int getLineColor() {
        return lineColor;
    }

    public float getLineWidth() {
        return (float) lineWidth;
    }

    public LimitLine.LimitLabelPosition getLabelPosition() {
        return labelPosition;
    }

    public AXChartFont getTextFont() {
        return textFont;
    }

    public boolean isDashLineEnabled() {
        return dashLineEnabled;
    }
}
