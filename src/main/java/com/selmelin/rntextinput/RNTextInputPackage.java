/*
 * Registers the text input with React Native by exposing one view manager,
 * ReactTextInputKeyboardManagerEx, and no native modules.
 */
package com.selmelin.rntextinput;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RNTextInputPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    /**
     * Not marked as an override; it returns an empty list, so this package declares no JavaScript
     * modules.
     */
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // A new manager instance is created each time React Native asks this package for its view
        // managers.
        return Arrays.<ViewManager>asList(
                new ReactTextInputKeyboardManagerEx()
        );
    }
}
