/*
 * Reads legend settings from a React Native map into MPAndroidChart legend enums and numbers. Each
 * key is read only when present, so absent keys keep the field starting values. Enabled starts
 * false, word wrap starts true, and the alignment is left and top. Form, alignment and orientation
 * strings are converted with Convert.stringToEnum. Direction uses a local mapping that defaults to
 * left-to-right.
 */
package com.selmelin.rnchart.basechart.properties;

import com.selmelin.rnchart.Convert;
import com.facebook.react.bridge.ReadableMap;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.utils.ColorTemplate;

public class AXChartLegend {
    private boolean enabled;
    private int textColor = ColorTemplate.COLOR_NONE;
    private Legend.LegendForm form = Legend.LegendForm.DEFAULT;
    private AXChartFont font;
    private Legend.LegendDirection direction =  Legend.LegendDirection.LEFT_TO_RIGHT;
    /**
     * -1 stays when xEntrySpace is absent, and getXEntrySpace returns it as -1f. yEntrySpace
     * starts at 0 instead.
     */
    private double xEntrySpace = -1;
    private double yEntrySpace;
    /**
     * Stays null when no orientation key is given, so getOrientation can return null.
     */
    private Legend.LegendOrientation orientation;
    private double xOffset;
    private double yOffset;
    private Legend.LegendHorizontalAlignment horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT;
    private Legend.LegendVerticalAlignment verticalAlignment = Legend.LegendVerticalAlignment.TOP;
    private boolean drawInside;
    private boolean wordWrapEnabled = true;

    public AXChartLegend(ReadableMap propTypes) {
        // A null map keeps every default.
        if (propTypes == null) return;
        if (propTypes.hasKey("enabled"))enabled = propTypes.getBoolean("enabled");
        if (propTypes.hasKey("textColor"))textColor = propTypes.getInt("textColor");
        if (propTypes.hasKey("form"))form = Convert.stringToEnum(Legend.LegendForm.class, propTypes.getString("form"));
        if (propTypes.hasKey("font"))font = new AXChartFont(propTypes.getMap("font"));
        if (propTypes.hasKey("direction"))direction = convertToLegendDirection(propTypes.getString("direction"));
        if (propTypes.hasKey("xEntrySpace"))xEntrySpace = propTypes.getDouble("xEntrySpace");
        if (propTypes.hasKey("yEntrySpace"))yEntrySpace = propTypes.getDouble("yEntrySpace");
        if (propTypes.hasKey("yOffset"))yOffset = propTypes.getDouble("yOffset");
        if (propTypes.hasKey("xOffset"))xOffset = propTypes.getDouble("xOffset");
        if (propTypes.hasKey("drawInside"))drawInside = propTypes.getBoolean("drawInside");
        if (propTypes.hasKey("horizontalAlignment"))horizontalAlignment = Convert.stringToEnum(Legend.LegendHorizontalAlignment.class, propTypes.getString("horizontalAlignment"));
        if (propTypes.hasKey("verticalAlignment"))verticalAlignment = Convert.stringToEnum(Legend.LegendVerticalAlignment.class, propTypes.getString("verticalAlignment"));
        if (propTypes.hasKey("orientation"))orientation = Convert.stringToEnum(Legend.LegendOrientation.class, propTypes.getString("orientation"));
        if (propTypes.hasKey("wordWrapEnabled"))wordWrapEnabled = propTypes.getBoolean("wordWrapEnabled");
    }

    /**
     * Only "rightToLeft" gives right-to-left. "leftToRight", any other string and null all give
     * left-to-right.
     */
    private Legend.LegendDirection convertToLegendDirection(String direction){
        if("leftToRight".equals(direction)) return Legend.LegendDirection.LEFT_TO_RIGHT;
        if("rightToLeft".equals(direction)) return Legend.LegendDirection.RIGHT_TO_LEFT;
        return Legend.LegendDirection.LEFT_TO_RIGHT;
    }

    public float getYOffset() {
        return (float)yOffset;
    }

    public float getXOffset() {
        return (float)xOffset;
    }

    public float getYEntrySpace() {
        return (float)yEntrySpace;
    }

    public float getXEntrySpace() {
        return (float)xEntrySpace;
    }

    public Legend.LegendDirection getDirection() {
        return direction;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Legend.LegendForm getForm() {
        return form;
    }

    /**
     * Null when no font key was given, unlike the axis title font getter, which builds a default.
     */
    public AXChartFont getFont() {
        return font;
    }

    public int getTextColor() {
        return textColor;
    }

    public Legend.LegendOrientation getOrientation() {
        return orientation;
    }

    public Legend.LegendVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public Legend.LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public boolean isDrawInside() {
        return drawInside;
    }

    public boolean isWordWrapEnabled() {
        return wordWrapEnabled;
    }
}
