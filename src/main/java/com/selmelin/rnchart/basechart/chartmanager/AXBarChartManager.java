/*
 * Registers AXBarChart as the React Native view named "RNBarChart", creating a new chart from the
 * themed context for each view instance.
 */
package com.selmelin.rnchart.basechart.chartmanager;

import com.selmelin.rnchart.basechart.AXBaseChartManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class AXBarChartManager extends AXBaseChartManager<AXBarChart> {

    @Override
    protected AXBarChart createViewInstance(ThemedReactContext reactContext) {
        return new AXBarChart(reactContext);
    }

    @Override
    public String getName() {
        return "RNBarChart";
    }

}
