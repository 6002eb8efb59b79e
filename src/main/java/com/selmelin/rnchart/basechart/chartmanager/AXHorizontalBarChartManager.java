/*
 * Provides the horizontal bar chart view: createViewInstance makes a new AXHorizontalBarChart for
 * each instance, and getName returns RNHorizontalBarChart as the name the JavaScript side uses.
 */
package com.selmelin.rnchart.basechart.chartmanager;

import com.selmelin.rnchart.basechart.AXBaseChartManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class AXHorizontalBarChartManager extends AXBaseChartManager<AXHorizontalBarChart> {
    @Override
    protected AXHorizontalBarChart createViewInstance(ThemedReactContext themedReactContext) {
        return new AXHorizontalBarChart(themedReactContext);
    }

    @Override
    public String getName() {
        return "RNHorizontalBarChart";
    }
}
