/*
 * Registers one ReactHmrModule per React context and no view managers; the two-argument
 * constructor also sets two static flags on LiveMobileConfig.
 */
package com.evvirio.hmr;

import com.facebook.react.ReactPackage;
import com.selmelin.apexcommonsdk.common.LiveMobileConfig;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReactHmrPackage implements ReactPackage {

    public ReactHmrPackage() {
    }

    /**
     * The flags are static, so they hold for the whole process, and the last package constructed
     * decides their values.
     */
    public ReactHmrPackage(boolean returnValueDecode, boolean urlValueEncode) {
        LiveMobileConfig.returnValueDecode = returnValueDecode;
        LiveMobileConfig.urlValueEncode  = urlValueEncode;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new ReactHmrModule(reactContext));

        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
