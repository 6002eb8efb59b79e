/*
 * Exposes a React Native package that wraps one RNAXChartPackage instance and forwards each
 * request for native modules, JavaScript modules and view managers to it, so registering this
 * class registers whatever that delegate supplies.
 */
package com.selmelin.library;

import com.selmelin.rnchart.react.RNAXChartPackage;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

public class RNChartPackage implements ReactPackage {
    /**
     * Created once in the constructor and reused by every factory call below.
     */
    private final RNAXChartPackage pkg;

    public RNChartPackage() {
        pkg = new RNAXChartPackage();
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return pkg.createNativeModules(reactContext);
    }

    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return pkg.createJSModules();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return pkg.createViewManagers(reactContext);
    }
}
