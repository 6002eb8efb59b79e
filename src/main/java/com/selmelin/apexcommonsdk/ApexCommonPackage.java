/*
 * Registers this library's React Native native modules with the host app. createNativeModules
 * builds the four bridge modules from the React context, and createViewManagers adds no native
 * views. The two-argument constructor first sets the process-wide decode and encode flags held in
 * LiveMobileConfig.
 */
package com.selmelin.apexcommonsdk;

import com.selmelin.apexcommonsdk.common.LiveMobileConfig;
import com.selmelin.apexcommonsdk.navtiveversion.ApexNativeVersion;
import com.selmelin.apexcommonsdk.network.RCTAXFresModule;
import com.selmelin.apexcommonsdk.network.RNNetwork;
import com.selmelin.apexcommonsdk.reactversion.ReactVersion;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApexCommonPackage implements ReactPackage {

    /**
     * Leaves LiveMobileConfig.returnValueDecode and urlValueEncode at their current values, which
     * start as true.
     */
    public ApexCommonPackage(){}

    /**
     * @param returnValueDecode 是否设置默认解码 true,false
     * @param urlValueEncode    是否设置默认url编码  true,false
     */
    public ApexCommonPackage(boolean returnValueDecode, boolean urlValueEncode) {
        // These flags are static, so they apply to the whole process and the package constructed
        // last decides them.
        LiveMobileConfig.returnValueDecode = returnValueDecode;
        LiveMobileConfig.urlValueEncode = urlValueEncode;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new list of new module instances is built on every call; none are cached here.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new RNNetwork(reactContext));
        modules.add(new RCTAXFresModule(reactContext));
        modules.add(new ReactVersion(reactContext));
        modules.add(new ApexNativeVersion(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
