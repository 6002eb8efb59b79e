/*
 * Supplies the gauge chart view to React Native: each createViewInstance call builds a new
 * AXGaugeChart, and getName gives RNGaugeChart, the name the JavaScript side uses.
 */
package com.selmelin.rnchart.basechart.chartmanager;

import com.selmelin.rnchart.basechart.AXBaseChartManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class AXGaugeChartManager extends AXBaseChartManager<AXGaugeChart> {


	@Override
	protected AXGaugeChart createViewInstance(ThemedReactContext reactContext) {
		return new AXGaugeChart(reactContext);
	}

	@Override
	public String getName() {
		return "RNGaugeChart";
	}

}
