/*
 * Parses a chart's data map into data sets, x-axis labels, bar width and spacing, value and label
 * fonts and colours, and value alignment. Line, bar and scatter sub-data are parsed recursively
 * into further AXData objects, each with its own defaults. A map may give a single dataSet or a
 * dataSets list, and getDataSets and getDataSet reconcile the two. Alignment words from the map
 * are mapped to V_ and H_ constants.
 */
package com.selmelin.rnchart.basechart.properties;

import android.graphics.Color;

import com.selmelin.rnchart.Convert;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

public class AXData {

    private ArrayList<AXDataSet> dataSets; // Optional
    private AXDataSet dataSet; // Optional
    /**
     * Stored unclamped; getBarWidth limits it to the 0..1 range.
     */
    private double barWidth;
    private ArrayList<String> xVals;
    private AXData lineData;
    private AXData barData;
    private AXData scatterData;

    private double barSpace;

    private AXChartFont valueFont;
    private int valueTextColor;
    private AXChartFont labelFont;
    private int labelTextColor;

    /* V_TOP, V_CENTER or V_BOTTOM */
    private String verticalValueAlignment;
    /* H_LEFT, H_CENTER or H_RIGHT once set from the map */
    private String horizontalValueAlignment;
    public AXData(ReadableMap param) {
        // Defaults are set before the null check, so a null map still leaves these values in
        // place.
        this.verticalValueAlignment = "V_TOP";
        this.horizontalValueAlignment = "H_CENTER";
        this.barWidth = 0.85f;
        this.barSpace = 0.03f;
        // The "no colour given" marker (0x112233, no alpha byte): the charts keep their own value colour.
        this.valueTextColor = ColorTemplate.COLOR_NONE;
        this.labelTextColor = Color.BLACK;

        if(param==null)
            return;
        if(param.hasKey("valueFont"))
            this.valueFont = new AXChartFont(param.getMap("valueFont"));
        if(param.hasKey("valueTextColor"))
            this.valueTextColor = param.getInt("valueTextColor");

        if(param.hasKey("labelFont"))
            this.labelFont = new AXChartFont(param.getMap("labelFont"));
        if(param.hasKey("labelTextColor"))
            this.labelTextColor = param.getInt("labelTextColor");

        if( param.hasKey("xVals"))
            this.xVals = Convert.toArrayListString(param.getArray("xVals"));


        // createDataSet turns each element of the array into an AXDataSet, keeping array order.
        if( param.hasKey("dataSets"))
            this.dataSets = createDataSet(param.getArray("dataSets"));

        if( param.hasKey("dataSet"))
            this.dataSet = new AXDataSet(param.getMap("dataSet"));

        if( param.hasKey("barWidth"))
            this.barWidth = param.getDouble("barWidth");

        if( param.hasKey("barSpace"))
            this.barSpace = param.getDouble("barSpace");

        // Same constructor applied to the nested map, so the sub-data starts from the same
        // defaults and may nest further.
        if(param.hasKey("lineData"))
            this.lineData = new AXData(param.getMap("lineData"));

        if(param.hasKey("barData"))
            this.barData = new AXData(param.getMap("barData"));

        if(param.hasKey("scatterData"))
            this.scatterData = new AXData(param.getMap("scatterData"));

        if( param.hasKey("horizontalValueAlignment"))
            this.horizontalValueAlignment = convertHValuePostion(param.getString("horizontalValueAlignment"));

        if( param.hasKey("verticalValueAlignment"))
            this.verticalValueAlignment = convertVValuePostion(param.getString("verticalValueAlignment"));
    }

    /**
     * "center" and "bottom" map to their constants, and anything else, including "top", an unknown
     * word or null, gives V_TOP; calling equals on the literal keeps null from throwing.
     */
    private String convertVValuePostion(String position) {
        if("center".equals(position)) return "V_CENTER";
        if("bottom".equals(position)) return "V_BOTTOM";
        return "V_TOP";
    }
    /**
     * "right" and "left" map to their constants, and any other string or null gives H_CENTER.
     */
    private String convertHValuePostion(String position) {
        if("right".equals(position)) return "H_RIGHT";
        if("left".equals(position)) return "H_LEFT";
        return "H_CENTER";
    }

    /**
     * When a single dataSet exists, each call replaces dataSets with a new one-element list, so a
     * dataSets array parsed from the same map is discarded and never returned.
     */
    public ArrayList<AXDataSet> getDataSets() {
        if(this.dataSet != null) {
            this.dataSets = new ArrayList<>();
            this.dataSets.add(this.dataSet);
        }
        return this.dataSets;
    }

    public ArrayList<String> getXVals() {
        return this.xVals;
    }

    public int getValueTextColor() {
        return this.valueTextColor;
    }

    public AXChartFont getValueFont() {
        return this.valueFont;
    }

    /**
     * Falls back to the first entry of dataSets when no single dataSet was given; returns null
     * when neither is set or the list is empty.
     */
    public AXDataSet getDataSet() {
        if (this.dataSet == null && this.dataSets!=null && this.dataSets.size()!=0)
            return this.dataSets.get(0);

        return this.dataSet;
    }

    private ArrayList<AXDataSet> createDataSet(ReadableArray modelList) {
        ArrayList<AXDataSet> dataSets = new ArrayList<AXDataSet>();
        int count = modelList.size();
        for(int i=0;i < count;i++) {
            ReadableMap data = modelList.getMap(i);
            AXDataSet dataSet = new AXDataSet(data);
            dataSets.add(dataSet);
        }
        return dataSets;
    }

    public float getBarWidth() {
        // Clamps to the 0..1 range, e.g. 1.2 gives 1.0 and -0.1 gives 0.0.
        return Math.min(Math.max((float)this.barWidth,0f),1f);
    }

    public int getLabelTextColor() {
        return this.labelTextColor;
    }

    public AXChartFont getLabelFont() {
        return this.labelFont;
    }

    public float getBarSpace() {
        // Unlike getBarWidth, the spacing is returned without any clamping.
        return (float)this.barSpace;
    }

    public AXData getLineData() {
        return this.lineData;
    }

    public AXData getBarData() {
        return this.barData;
    }

    public String getVerticalValueAlignment() {
        return this.verticalValueAlignment;
    }
    public String getHorizontalValueAlignment() {
        return this.horizontalValueAlignment;
    }

    public AXData getScatterData() {
        return this.scatterData;
    }
}
