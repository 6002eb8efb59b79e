/*
 * Each createViewManagers call builds a new instance of every chart manager. React Native
 * registers each manager by the name it reports, so list order does not decide which JS component
 * maps to which manager.
 */
package com.selmelin.rnchart.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.selmelin.rnchart.basechart.chartmanager.AXBarChartManager;
import com.selmelin.rnchart.basechart.chartmanager.AXCombinedChartManager;
import com.selmelin.rnchart.basechart.chartmanager.AXGaugeChartManager;
import com.selmelin.rnchart.basechart.chartmanager.AXHorizontalBarChartManager;
import com.selmelin.rnchart.basechart.chartmanager.AXLineChartManager;
import com.selmelin.rnchart.basechart.chartmanager.AXPieChartManager;
import com.selmelin.rnchart.basechart.chartmanager.AXRadarChartManager;
import com.selmelin.rnchart.basechart.chartmanager.AXScatterChartManager;
import com.selmelin.rnchart.basechart.chartmanager.AXXPieChartManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The chart views: registers the nine chart view managers; no native or JS modules.
 */
public class RNAXChartPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list; a new chart type needs its manager added here.
        return Arrays.<ViewManager>asList(
                new AXBarChartManager(),
                new AXHorizontalBarChartManager(),
                new AXLineChartManager(),
                new AXCombinedChartManager(),
                new AXScatterChartManager(),
                new AXPieChartManager(),
                new AXRadarChartManager(),
                new AXXPieChartManager(),
                new AXGaugeChartManager());
    }
}
