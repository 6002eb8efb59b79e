/*
 * Converts selection-style maps into LineDataSelectStyle objects, either one map or a whole array.
 * The array overload calls the map overload for each element and keeps the order. Keys that are
 * absent leave the style's own defaults in place.
 */
package com.selmelin.rnchart.basechart.properties;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.github.mikephil.charting.sharechart.extend.LineDataSelectStyle;

import java.util.ArrayList;

public class AXSelectXStyle {
    public static LineDataSelectStyle convert(ReadableMap selectStyleDict) {
        if (selectStyleDict == null) {
            return null;
        }
        LineDataSelectStyle style = new LineDataSelectStyle();
        // "circleRadius" is read as an int and passed to setSize. A fractional value from
        // JavaScript is not kept as a fraction here.
        if (selectStyleDict.hasKey("circleRadius")) {
            style.setSize(selectStyleDict.getInt("circleRadius"));
        }
        if (selectStyleDict.hasKey("circleColor")) {
            style.setColor(selectStyleDict.getInt("circleColor"));
        }
        return style;
    }

    /**
     * Returns null for a null array and an empty list for an empty array; otherwise it returns one
     * entry per element, in the same order.
     */
    public static ArrayList<LineDataSelectStyle> convert(ReadableArray selectStyleArr) {
        if (selectStyleArr == null) {
            return null;
        }
        ArrayList<LineDataSelectStyle> result = new ArrayList<>();
        int length = selectStyleArr.size();
        for (int i=0; i<length; i++) {
            result.add(AXSelectXStyle.convert(selectStyleArr.getMap(i)));
        }
        return result;
    }
}
