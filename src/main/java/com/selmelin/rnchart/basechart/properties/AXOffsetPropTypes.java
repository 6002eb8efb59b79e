/*
 * Reads an x/y offset from a React Native map. Missing keys or a null map leave each coordinate at
 * Java's default of 0, and the getters narrow the stored doubles to float.
 */
package com.selmelin.rnchart.basechart.properties;

import com.facebook.react.bridge.ReadableMap;

public class AXOffsetPropTypes {
    private double x;
    private double y;

    public AXOffsetPropTypes(ReadableMap offsetDict) {
        if (offsetDict == null) {
            return;
        }
        if (offsetDict.hasKey("x")) {
            x = offsetDict.getDouble("x");
        }
        if (offsetDict.hasKey("y")) {
            y = offsetDict.getDouble("y");
        }
    }

    public float getX() {
        return (float)x;
    }

    public float getY() {
        return (float)y;
    }
}
