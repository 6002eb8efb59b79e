/*
 * Registers the pie chart view with React Native under the component name RNPieChart, and creates
 * one AXPieChart for each instance from the themed context.
 */
package com.selmelin.rnchart.basechart.chartmanager;

import com.selmelin.rnchart.basechart.AXBaseChartManager;
import com.facebook.react.uimanager.ThemedReactContext;

@Deprecated
public
class AXPieChartManager extends AXBaseChartManager<AXPieChart> {



    @Override
    protected AXPieChart createViewInstance(ThemedReactContext reactContext) {
        return new AXPieChart(reactContext);
    }

    @Override
    public String getName() {
        return "RNPieChart";
    }
}
