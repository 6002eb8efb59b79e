/*
 * Holds the indices that identify a point to highlight, read from a React Native map. Each key
 * overrides its default independently, and a null map keeps the defaults.
 */
package com.selmelin.rnchart.basechart.properties;

import com.facebook.react.bridge.ReadableMap;

public class AXSelectHighlight {
    private int x;
    private int dataSetIndex;
    private int stackIndex;
    private int dataIndex;

    public AXSelectHighlight(ReadableMap selectHighlightDict) {
        // stackIndex starts at -1, while x and dataSetIndex keep Java's default of 0. So {x: 3}
        // yields x 3, dataSetIndex 0, stackIndex -1 and dataIndex 0.
        stackIndex = -1;
        dataIndex = 0;
        if (selectHighlightDict == null) {
            return;
        }
        if (selectHighlightDict.hasKey("x")) {
            x = selectHighlightDict.getInt("x");
        }
        if (selectHighlightDict.hasKey("dataSetIndex")) {
            dataSetIndex = selectHighlightDict.getInt("dataSetIndex");
        }
        if (selectHighlightDict.hasKey("stackIndex")) {
            stackIndex = selectHighlightDict.getInt("stackIndex");
        }
        if (selectHighlightDict.hasKey("dataIndex")) {
            dataIndex = selectHighlightDict.getInt("dataIndex");
        }
    }

    public int getX() {
        return x;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public int getStackIndex() {
        return stackIndex;
    }

    public int getDataIndex() {
        return dataIndex;
    }
}
