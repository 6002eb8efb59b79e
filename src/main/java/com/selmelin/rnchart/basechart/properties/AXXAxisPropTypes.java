/*
 * Extends the shared axis settings with settings that apply only to the x axis: label position,
 * first/last label clipping, label rotation, title position and axis line length. The base
 * constructor runs first with the same map. After it, the defaults here are assigned and then
 * overridden key by key. Position strings become XAxis.XAxisPosition values through a private
 * lookup.
 */
package com.selmelin.rnchart.basechart.properties;

import com.facebook.react.bridge.ReadableMap;
import com.github.mikephil.charting.components.XAxis;

public class AXXAxisPropTypes extends AXBaseAxisPropTypes {
    private XAxis.XAxisPosition labelPosition;
    private boolean avoidFirstLastClippingEnabled;
    private double labelRotationAngle;
    private int titlePosition;
    private double axisLineLength;

    /**
     * The map is used here without a null check, so a non-null map is required.
     */
    public AXXAxisPropTypes(ReadableMap xAxisDict) {
        super(xAxisDict);
        titlePosition = 1;
        labelPosition = XAxis.XAxisPosition.BOTTOM;
        labelRotationAngle = 0.0f;
        axisLineLength = -1.0f;
        if (xAxisDict.hasKey("labelPosition")) {
            // An unrecognized string makes getPosition return null, and that null replaces the
            // BOTTOM default, so getLabelPosition can return null.
            labelPosition = getPosition(xAxisDict.getString("labelPosition"));
        }
        if (xAxisDict.hasKey("avoidFirstLastClippingEnabled")) {
            // No default is assigned, so this is false unless the map enables it.
            avoidFirstLastClippingEnabled = xAxisDict.getBoolean("avoidFirstLastClippingEnabled");
        }
        if (xAxisDict.hasKey("labelRotationAngle")) {
            labelRotationAngle = xAxisDict.getDouble("labelRotationAngle");
        }
        if (xAxisDict.hasKey("titlePosition")) {
            // The map gives the title position as a string, which the inherited helper turns into
            // the stored int.
            titlePosition = convertTiltePosition(xAxisDict.getString("titlePosition"));
        }
        if (xAxisDict.hasKey("axisLineLength")) {
            axisLineLength = xAxisDict.getDouble("axisLineLength");
        }
    }

    /**
     * The match is exact and case-sensitive, so "Top" or a null string gives null.
     */
    private XAxis.XAxisPosition getPosition(String position) {
        if ("top".equals(position)) {
            return XAxis.XAxisPosition.TOP;
        } else if ("bottom".equals(position)) {
            return XAxis.XAxisPosition.BOTTOM;
        } else if ("bothSided".equals(position)) {
            return XAxis.XAxisPosition.BOTH_SIDED;
        } else if ("topInside".equals(position)) {
            return XAxis.XAxisPosition.TOP_INSIDE;
        } else if ("bottomInside".equals(position)) {
            return XAxis.XAxisPosition.BOTTOM_INSIDE;
        }
        return null;
    }

    public XAxis.XAxisPosition getLabelPosition() {
        return labelPosition;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return avoidFirstLastClippingEnabled;
    }

    public float getLabelRotationAngle() {
        return (float)labelRotationAngle;
    }

    public int getTitlePosition() {
        return titlePosition;
    }

    /**
     * Stays -1 unless the map supplies "axisLineLength".
     */
    public float getAxisLineLength() {
        return (float)axisLineLength;
    }
}
