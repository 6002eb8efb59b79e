/*
 * Reads scope-view settings from a React Native map: height, the color of the select rectangle,
 * thumb color and size, and an enabled flag. Defaults are set first, and each present key
 * overrides one field. A null map keeps all defaults. Sizes are stored as doubles and narrowed to
 * float by the getters.
 */
package com.selmelin.rnchart.basechart.properties;

import com.facebook.react.bridge.ReadableMap;

public class AXScopeViewPropTypes {
    private double height;
    private int selectRectColor;
    private int thumbColor;
    private double thumbSize;
    private boolean enabled;

    public AXScopeViewPropTypes(ReadableMap scopeViewDict) {
        height = 30.0f;
        // The select rectangle and the thumb share the same default color value; either can be
        // changed on its own.
        selectRectColor = 0x9B4BACC6;
        thumbColor = 0x9B4BACC6;
        thumbSize = 10.0f;
        // Off by default, so a null map or a map without "enabled" gives a disabled scope view
        // with the other defaults.
        enabled = false;
        if (scopeViewDict == null) {
            return;
        }
        if (scopeViewDict.hasKey("enabled")) {
            enabled = scopeViewDict.getBoolean("enabled");
        }
        if (scopeViewDict.hasKey("height")) {
            height = scopeViewDict.getDouble("height");
        }
        if (scopeViewDict.hasKey("selectRectColor")) {
            selectRectColor = scopeViewDict.getInt("selectRectColor");
        }
        if (scopeViewDict.hasKey("thumbColor")) {
            thumbColor = scopeViewDict.getInt("thumbColor");
        }
        if (scopeViewDict.hasKey("thumbSize")) {
            thumbSize = scopeViewDict.getDouble("thumbSize");
        }
    }

    public float getHeight() {
        return (float)height;
    }

    public int getSelectRectColor() {
        return selectRectColor;
    }

    public int getThumbColor() {
        return thumbColor;
    }

    public float getThumbSize() {
        return (float)thumbSize;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
