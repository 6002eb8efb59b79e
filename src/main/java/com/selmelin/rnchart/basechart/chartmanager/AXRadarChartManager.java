/*
 * Registers AXRadarChart with React Native under the component name RNRadarChart, and creates a
 * new radar chart view for each instance from the themed context.
 */
package com.selmelin.rnchart.basechart.chartmanager;

import com.selmelin.rnchart.basechart.AXBaseChartManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class AXRadarChartManager extends AXBaseChartManager<AXRadarChart> {


    @Override
    protected AXRadarChart createViewInstance(ThemedReactContext reactContext) {
        return new AXRadarChart(reactContext);
    }

    @Override
    public String getName() {
        return "RNRadarChart";
    }
}
