/*
 * Registers the pie chart view with React Native as RNXPieChart, creating one AXXPieChart per view
 * from the themed context.
 */
package com.selmelin.rnchart.basechart.chartmanager;

import com.selmelin.rnchart.basechart.AXBaseChartManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class AXXPieChartManager extends AXBaseChartManager<AXXPieChart> {

    @Override
    protected AXXPieChart createViewInstance(ThemedReactContext reactContext) {
        return new AXXPieChart(reactContext);
    }

    @Override
    public String getName() {
        return "RNXPieChart";
    }
}
