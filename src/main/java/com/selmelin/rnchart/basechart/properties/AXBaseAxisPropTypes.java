/*
 * Reads axis settings from a React Native map into typed fields, and getters narrow the doubles to
 * floats. Each key is read only when present, so absent keys keep their starting values. These are
 * COLOR_NONE for colors, -1 for widths, NaN for offsets and custom bounds, 6 labels, and enabled
 * set to true. Limit lines are turned into AXLimitLine objects. The title color and title font
 * getters fall back to the label color or to a default font when those values were not given.
 */
package com.selmelin.rnchart.basechart.properties;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.github.mikephil.charting.utils.ColorTemplate;

public class AXBaseAxisPropTypes {
    private boolean enabled = true;
    private AXChartFont labelFont;
    private boolean drawGridLinesEnabled;
    private boolean drawAxisLineEnabled;
    private int axisLineColor = ColorTemplate.COLOR_NONE;
    /**
     * -1 stays when no width is given, and getAxisLineWidth returns it as -1f.
     */
    private double axisLineWidth = -1f;
    private int labelCount = 6;
    private boolean forceLabelsEnabled = false;
    /**
     * NaN is kept when the key is absent. Both offsets are stored as doubles and narrowed to float
     * by their getters.
     */
    private double xOffset = Float.NaN;
    private double yOffset = Float.NaN;
    private boolean drawLabelsEnabled = true;
    private int labelTextColor = ColorTemplate.COLOR_NONE;
    private boolean drawGridDashEnabled;
    private String title;
    private double yTitleOffset;
    private double xTitleOffset;
    private AXChartFont titleFont;
    private int titleTextColor = ColorTemplate.COLOR_NONE;
    private int gridLineColor = ColorTemplate.COLOR_NONE;
    private double gridLineWidth = -1;

    private AXLimitLine[] limitLines = null;

    /**
     * NaN unless customAxisMin or customAxisMax is given, in which case the double is narrowed to
     * float.
     */
    private float customAxisMin = Float.NaN;
    private float customAxisMax = Float.NaN;

    public AXBaseAxisPropTypes(ReadableMap attr) {
        // Set before the null check, so a null map or an absent key still leaves an empty array
        // rather than null.
        limitLines = new AXLimitLine[0];
        // A null map keeps every default.
        if (attr == null) return;
        if (attr.hasKey("enabled")) {
            enabled = attr.getBoolean("enabled");
        }
        if (attr.hasKey("labelFont")) {
            labelFont = new AXChartFont(attr.getMap("labelFont"));
        }
        if (attr.hasKey("drawAxisLineEnabled")) {
            drawAxisLineEnabled = attr.getBoolean("drawAxisLineEnabled");
        }
        if (attr.hasKey("drawGridLinesEnabled")) {
            drawGridLinesEnabled = attr.getBoolean("drawGridLinesEnabled");
        }
        if (attr.hasKey("axisLineColor")) {
            axisLineColor = attr.getInt("axisLineColor");
        }
        if(attr.hasKey("axisLineWidth")) {
            axisLineWidth = attr.getDouble("axisLineWidth");
        }
        if(attr.hasKey("labelCount")) labelCount = attr.getInt("labelCount");
        if(attr.hasKey("forceLabelsEnabled")) forceLabelsEnabled = attr.getBoolean("forceLabelsEnabled");
        if(attr.hasKey("xOffset")) xOffset = attr.getDouble("xOffset");
        if(attr.hasKey("yOffset")) yOffset = attr.getDouble("yOffset");
        if(attr.hasKey("yOffset")) yOffset = attr.getDouble("yOffset");
        if(attr.hasKey("drawLabelsEnabled")) drawLabelsEnabled = attr.getBoolean("drawLabelsEnabled");
        if(attr.hasKey("labelTextColor")) labelTextColor = attr.getInt("labelTextColor");
        if(attr.hasKey("drawGridDashEnabled")) drawGridDashEnabled = attr.getBoolean("drawGridDashEnabled");
        if(attr.hasKey("gridLineColor")) gridLineColor = attr.getInt("gridLineColor");
        if(attr.hasKey("title")) title = attr.getString("title");
        if(attr.hasKey("xTitleOffset")) xTitleOffset = attr.getDouble("xTitleOffset");
        if(attr.hasKey("yTitleOffset")) yTitleOffset = attr.getDouble("yTitleOffset");
        if(attr.hasKey("titleFont")) titleFont = new AXChartFont(attr.getMap("titleFont"));
        if(attr.hasKey("titleTextColor")) titleTextColor = attr.getInt("titleTextColor");
        if(attr.hasKey("gridLineWidth")) gridLineWidth = attr.getDouble("gridLineWidth");
        // Replaces the empty array with one AXLimitLine per entry, in the same order.
        if(attr.hasKey("limitLines")) limitLines = convertLimitLines(attr.getArray("limitLines"));
        if(attr.hasKey("customAxisMax")) customAxisMax = (float)attr.getDouble("customAxisMax");
        if(attr.hasKey("customAxisMin")) customAxisMin = (float)attr.getDouble("customAxisMin");
    }

    /**
     * Builds one AXLimitLine from each map in the array, keeping the array's order and size.
     */
    private AXLimitLine[] convertLimitLines(ReadableArray array) {
        int size = array.size();
        AXLimitLine[] axLimitLines = new AXLimitLine[size];
        for(int i=0;i<size;i++){
            axLimitLines[i] = new AXLimitLine(array.getMap(i));
        }
        return axLimitLines;
    }

    /**
     * Returns right 2, left 1, top 4 and bottom 3. Any other string, null included, gives -1,
     * because the literal's equals is called on the argument.
     */
    protected int convertTiltePosition(String position){
        if("right".equals(position)) return 2;
        if("left".equals(position)) return 1;
        if("top".equals(position)) return 4;
        if("bottom".equals(position)) return 3;
        return -1;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AXChartFont getLabelFont() {
        return labelFont;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLinesEnabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLineEnabled;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public float getAxisLineWidth() {
        return (float) axisLineWidth;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabelsEnabled;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public float getYOffset() {
        return (float) yOffset;
    }

    public float getXOffset() {
        return (float) xOffset;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabelsEnabled;
    }

    public int getLabelTextColor() {
        return labelTextColor;
    }

    public boolean isDrawGridDashEnabled() {
        return drawGridDashEnabled;
    }

    public String getTitle() {
        return title;
    }

    public int getGridLineColor() {
        return gridLineColor;
    }

    public float getYTitleOffset() {
        return (float) yTitleOffset;
    }

    public float getXTitleOffset() {
        return (float) xTitleOffset;
    }

    /**
     * Falls back to the label text color when no title color was given. That color may itself
     * still be COLOR_NONE.
     */
    public int getTitleTextColor() {
        return titleTextColor == ColorTemplate.COLOR_NONE ? labelTextColor : titleTextColor;
    }

    /**
     * Without a title font this returns a new default font (size 12, plain style) on each call.
     */
    public AXChartFont getTitleFont() {
        return titleFont == null ? new AXChartFont() : titleFont;
    }

    public float getGridLineWidth() {
        return (float) gridLineWidth;
    }

    /**
     * Overrides the parsed grid line width. getGridLineWidth returns this value as a float.
     */
    public void setGridLineWidth(double gridLineWidth) {
        this.gridLineWidth = gridLineWidth;
    }

    public AXLimitLine[] getLimitLines() {
        return limitLines;
    }

    public float getCustomAxisMin() {
        return customAxisMin;
    }

    public float getCustomAxisMax() {
        return customAxisMax;
    }
}
