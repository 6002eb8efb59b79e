/*
 * Registers AXCombinedChart as the React Native view named "RNCombinedChart", creating a new
 * combined chart from the themed context for each view instance.
 */
package com.selmelin.rnchart.basechart.chartmanager;

import com.selmelin.rnchart.basechart.AXBaseChartManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class AXCombinedChartManager extends AXBaseChartManager<AXCombinedChart> {

    @Override
    protected AXCombinedChart createViewInstance(ThemedReactContext reactContext) {
        return new AXCombinedChart(reactContext);
    }

    @Override
    public String getName() {
        return "RNCombinedChart";
    }

}
