/*
 * Reads a starting zoom from a React Native map: X and Y scale default to 1, and X and Y
 * translation default to 0. Each key is independent, so {scaleX: 2} gives scaleX 2, scaleY 1,
 * transX 0 and transY 0. A null map keeps all defaults, and the getters narrow the stored doubles
 * to float.
 */
package com.selmelin.rnchart.basechart.properties;

import com.facebook.react.bridge.ReadableMap;

public class AXZoomPropTypes {
    private double scaleX;
    private double scaleY;
    private double transX;
    private double transY;

    public AXZoomPropTypes(ReadableMap zoomDict) {
        scaleX = 1.0f;
        scaleY = 1.0f;
        transX = 0.0f;
        transY = 0.0f;
        if (zoomDict == null) {
            return;
        }
        if (zoomDict.hasKey("scaleX")) {
            scaleX = zoomDict.getDouble("scaleX");
        }
        if (zoomDict.hasKey("scaleY")) {
            scaleY = zoomDict.getDouble("scaleY");
        }
        if (zoomDict.hasKey("transX")) {
            transX = zoomDict.getDouble("transX");
        }
        if (zoomDict.hasKey("transY")) {
            transY = zoomDict.getDouble("transY");
        }
    }

    public float getScaleX() {
        return (float)scaleX;
    }

    public float getScaleY() {
        return (float)scaleY;
    }

    public float getTransX() {
        return (float)transX;
    }

    public float getTransY() {
        return (float)transY;
    }
}
