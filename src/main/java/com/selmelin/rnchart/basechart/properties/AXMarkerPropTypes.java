/*
 * Builds marker settings from a React Native map. Every field first gets a built-in default, and
 * then each key present in the map overrides its own field. The getters hand the results to
 * whatever draws the marker. The marker type is read before the other keys because it chooses two
 * defaults: a "balloon" marker starts with the x-axis label off, and any other type starts with a
 * corner radius of 0. Doubles are stored as read and narrowed to float only in the getters.
 */
package com.selmelin.rnchart.basechart.properties;

import android.text.TextUtils;

import com.facebook.react.bridge.ReadableMap;
import com.github.mikephil.charting.sharechart.market.MarkerValueFormat;
import com.github.mikephil.charting.utils.ColorTemplate;

public class AXMarkerPropTypes {
    private AXChartFont font;
    private String type;
    private int color;
    private int positiveColor;
    private int negativeColor;
    private int zeroColor;
    private int borderColor;
    private boolean drawAllTipsEnabled;
    private boolean labelEnabled;
    private boolean xAxisLabelEnabled;
    /**
     * No default is assigned, so this stays false unless the map sets "percentEnabled".
     */
    private boolean percentEnabled;
    private boolean valueEnabled;
    private boolean showSeparationLine;
    private int labelColor;
    private int xAxisLabelColor;
    private double borderRadius;
    private boolean enabled;
    /**
     * Stays null unless the map supplies "valueTextFormat"; getValueTextFormat turns null or empty
     * into a null result.
     */
    private String valueTextFormat;

    public AXMarkerPropTypes(ReadableMap markerDict) {
        enabled = true;
        borderRadius = 5.0f;
        font = new AXChartFont();
        type = "rectangle";
        color = 0x55FFFFFF;
        positiveColor = ColorTemplate.COLOR_NONE;
        negativeColor = ColorTemplate.COLOR_NONE;
        zeroColor = ColorTemplate.COLOR_NONE;
        borderColor = 0;
        drawAllTipsEnabled = true;
        labelEnabled = true;
        xAxisLabelEnabled = true;
        valueEnabled = true;
        showSeparationLine = true;
        labelColor = ColorTemplate.COLOR_NONE;
        xAxisLabelColor = ColorTemplate.COLOR_NONE;
                
        // Returning here also skips the type branch below. A null map therefore keeps borderRadius
        // at 5 and the x-axis label on, while a non-null map with no "type" key gets "rectangle"
        // and has its radius flattened to 0.
        if (markerDict == null) {
            return;
        }
        if (markerDict.hasKey("enabled")) {
            enabled = markerDict.getBoolean("enabled");
        }
        if (markerDict.hasKey("font")) {
            font = new AXChartFont(markerDict.getMap("font"));
        }
        // The type must be read before the branch that follows, because that branch picks defaults
        // based on it.
        if (markerDict.hasKey("type")) {
            type = markerDict.getString("type");
        }
        
        // Balloon markers hide the x-axis label by default; other types get square corners
        if (type.equals("balloon"))
        {
            // Only a default: an explicit "xAxisLabelEnabled" key, read later, still overrides it,
            // so {type: "balloon", xAxisLabelEnabled: true} shows the label.
            xAxisLabelEnabled = false;
        }
        else
        {
            // For example, {type: "rectangle"} ends with radius 0, but {type: "rectangle",
            // borderRadius: 8} ends with 8, because the "borderRadius" key is read after this
            // branch.
            borderRadius = 0;
        }
        
        if (markerDict.hasKey("color")) {
            color = markerDict.getInt("color");
        }
        if (markerDict.hasKey("positiveColor")) {
            positiveColor = markerDict.getInt("positiveColor");
        }
        if (markerDict.hasKey("negativeColor")) {
            negativeColor = markerDict.getInt("negativeColor");
        }
        if (markerDict.hasKey("borderColor")) {
            borderColor = markerDict.getInt("borderColor");
        }        
        // Read after the type branch so that an explicit value beats the balloon default of false.
        if (markerDict.hasKey("xAxisLabelEnabled")) {
            xAxisLabelEnabled = markerDict.getBoolean("xAxisLabelEnabled");
        }
        if (markerDict.hasKey("labelEnabled")) {
            labelEnabled = markerDict.getBoolean("labelEnabled");
        }
        if (markerDict.hasKey("drawAllTipsEnabled")) {
            drawAllTipsEnabled = markerDict.getBoolean("drawAllTipsEnabled");
        }
        if (markerDict.hasKey("labelColor")) {
            labelColor = markerDict.getInt("labelColor");
        }
        if (markerDict.hasKey("showSeparationLine")) {
            showSeparationLine = markerDict.getBoolean("showSeparationLine");
        }
        if (markerDict.hasKey("valueEnabled")) {
            valueEnabled = markerDict.getBoolean("valueEnabled");
        }
        if (markerDict.hasKey("percentEnabled")) {
            percentEnabled = markerDict.getBoolean("percentEnabled");
        }
        if (markerDict.hasKey("xAxisLabelColor")) {
            xAxisLabelColor = markerDict.getInt("xAxisLabelColor");
        }
        // Read after the type branch, so this overrides both the 5 default and the 0 that
        // non-balloon types get.
        if (markerDict.hasKey("borderRadius")) {
            borderRadius = markerDict.getDouble("borderRadius");
        }
        if (markerDict.hasKey("valueTextFormat")) {
            valueTextFormat = markerDict.getString("valueTextFormat");
        }
        if (markerDict.hasKey("zeroColor")) {
            zeroColor = markerDict.getInt("zeroColor");
        }
    }

    public AXChartFont getFont() {
        return font;
    }

    public String getType() {
        return type;
    }

    public int getColor() {
        return color;
    }

    public int getNegativeColor() {
        return negativeColor;
    }

    public int getPositiveColor() {
        return positiveColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public boolean isDrawAllTipsEnabled() {
        return drawAllTipsEnabled;
    }

    public boolean isLabelEnabled() {
        return labelEnabled;
    }

    public boolean isXAxisLabelEnabled() {
        return xAxisLabelEnabled;
    }

    public boolean isPercentEnabled() {
        return percentEnabled;
    }

    public boolean isValueEnabled() {
        return valueEnabled;
    }

    public boolean isShowSeparationLine() {
        return showSeparationLine;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public int getXAxisLabelColor() {
        return xAxisLabelColor;
    }

    /**
     * Narrows the stored double to float, so a value read from the map may lose precision here.
     */
    public float getBorderRadius() {
        return (float)borderRadius;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Builds a new MarkerValueFormat on each call from the stored string. It returns null when the
     * key was absent or the string was empty, so callers must handle null.
     */
    public MarkerValueFormat getValueTextFormat() {
        if (!TextUtils.isEmpty(valueTextFormat)) {
            return new MarkerValueFormat(valueTextFormat);
        }
        return null;
    }

    public int getZeroColor() {
        return zeroColor;
    }
}
