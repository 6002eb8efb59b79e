/*
 * Extends the shared axis settings with settings for the y axis only: label position and text
 * alignment, a zero line with its color and width, a nested value formatter, title position and
 * inversion. The base constructor runs first. Defaults are then assigned, and each key present in
 * the map overrides one field. A null map keeps the defaults after the base constructor has run.
 */
package com.selmelin.rnchart.basechart.properties;

import com.facebook.react.bridge.ReadableMap;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.ColorTemplate;

public class AXYAxisPropTypes extends AXBaseAxisPropTypes {
    private YAxis.YAxisLabelPosition labelPosition;
    private boolean drawZeroLineEnabled;
    private String labelTextAlign;
    private int zeroLineColor;
    private double zeroLineWidth;
    private AXValueFormatter valueFormatter;
    private int titlePosition;
    private boolean inverted;

    public AXYAxisPropTypes(ReadableMap yAxisDict) {
        super(yAxisDict);
        labelPosition = YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        labelTextAlign = "right";
        inverted = false;
        drawZeroLineEnabled = false;
        zeroLineColor = ColorTemplate.COLOR_NONE;
        titlePosition = 3;

        // This check comes after super(yAxisDict), so the base constructor still receives the null
        // map. On null, the defaults assigned above remain.
        if (yAxisDict == null) {
            return;
        }
        if (yAxisDict.hasKey("labelPosition")) {
            // Only "outside" and "inside" are recognized; any other string stores null over the
            // OUTSIDE_CHART default.
            labelPosition = getPosition(yAxisDict.getString("labelPosition"));
        }
        if (yAxisDict.hasKey("labelTextAlign")) {
            // The alignment is stored as a raw string without validation; it defaults to "right".
            labelTextAlign = yAxisDict.getString("labelTextAlign");
        }
        if (yAxisDict.hasKey("drawZeroLineEnabled")) {
            drawZeroLineEnabled = yAxisDict.getBoolean("drawZeroLineEnabled");
        }
        if (yAxisDict.hasKey("valueFormatter")) {
            // The nested map goes to AXValueFormatter, which calls hasKey on it directly, so it
            // must not be null.
            valueFormatter = new AXValueFormatter(yAxisDict.getMap("valueFormatter"));
        }
        if (yAxisDict.hasKey("zeroLineColor")) {
            zeroLineColor = yAxisDict.getInt("zeroLineColor");
        }
        if (yAxisDict.hasKey("zeroLineWidth")) {
            // No default is assigned, so the width is 0 unless the map supplies it.
            zeroLineWidth = yAxisDict.getDouble("zeroLineWidth");
        }
        if (yAxisDict.hasKey("titlePosition")) {
            titlePosition = convertTiltePosition(yAxisDict.getString("titlePosition"));
        }
        if (yAxisDict.hasKey("inverted")) {
            inverted = yAxisDict.getBoolean("inverted");
        }
    }

    private YAxis.YAxisLabelPosition getPosition(String position) {
        if ("outside".equals(position)) {
            return YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        } else if ("inside".equals(position)) {
            return YAxis.YAxisLabelPosition.INSIDE_CHART;
        }
        return null;
    }

    /**
     * Returns null unless the map had a "valueFormatter" key.
     */
    public AXValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLineEnabled;
    }

    public String getLabelTextAlign() {
        return labelTextAlign;
    }

    public YAxis.YAxisLabelPosition getLabelPosition() {
        return labelPosition;
    }

    public int getZeroLineColor() {
        return zeroLineColor;
    }

    public float getZeroLineWidth() {
        return (float)zeroLineWidth;
    }

    public int getTitlePosition() {
        return titlePosition;
    }

    public boolean isInverted() {
        return inverted;
    }
}
