/*
 * Registers the notice feature with React Native as a single native module, RNNotiveViewManager,
 * and no view managers.
 */
package com.selmelin.noticeview;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NoticeViewPackage implements ReactPackage {

    @Override
    public List createNativeModules(ReactApplicationContext reactContext) {
        // A new module is built for each context passed in.
        return Arrays.asList(new RNNotiveViewManager(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    /**
     * No JavaScript modules are supplied.
     */
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return null;
    }
}
