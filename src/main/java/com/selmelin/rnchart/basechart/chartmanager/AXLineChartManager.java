/*
 * Provides the line chart view: each createViewInstance call returns a new AXLineChart, and
 * getName gives RNLineChart as the name the JavaScript side uses.
 */
package com.selmelin.rnchart.basechart.chartmanager;

import com.selmelin.rnchart.basechart.AXBaseChartManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class AXLineChartManager extends AXBaseChartManager<AXLineChart> {

    @Override
    protected AXLineChart createViewInstance(ThemedReactContext reactContext) {
        return new AXLineChart(reactContext);
    }

    @Override
    public String getName() {
        return "RNLineChart";
    }
}
