/*
 * Registers the chat native module and the two video view managers with React Native, so
 * JavaScript can call ApexAnyChat and render ApexLocalView and ApexRemoteView once the host app
 * adds this package.
 */
package com.selmelin.apexanychatsdk;

import com.soltetra.anychat.ApexAnyChat;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class ApexAnyChatPackage implements ReactPackage {


    @Nonnull
    @Override
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // Each call builds a fresh module bound to the React context passed in.
        modules.add(new ApexAnyChat(reactContext));
        return modules;
    }

    @Nonnull
    @Override
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
        List<ViewManager> modules = new ArrayList<>();
        modules.add(new ApexLocalViewManager());
        modules.add(new ApexRemoteViewManager());
        return modules;
    }
}
