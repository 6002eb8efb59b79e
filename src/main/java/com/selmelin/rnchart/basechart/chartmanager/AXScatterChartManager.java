/*
 * Registers AXScatterChart with React Native under the component name RNScatterChart, and creates
 * a new scatter chart view for each instance from the themed context.
 */
package com.selmelin.rnchart.basechart.chartmanager;

import com.selmelin.rnchart.basechart.AXBaseChartManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class AXScatterChartManager extends AXBaseChartManager<AXScatterChart> {



    @Override
    protected AXScatterChart createViewInstance(ThemedReactContext reactContext) {
        return new AXScatterChart(reactContext);
    }

    @Override
    public String getName() {
        return "RNScatterChart";
    }

}
