/*
 * React Native calls these factories when it builds its registry; each call returns new module
 * instances bound to the given context.
 */
package com.selmelin.apexfingerprintgesturesdk;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.selmelin.apexfingerprintgesturesdk.gusturepassword.GuestPasswordManager;
import com.selmelin.apexfingerprintgesturesdk.localauthentication.RNLocalAuthentication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Registers the gesture-password and fingerprint modules with React Native; no view managers.
 */
public class ApexFingerGesturesPackage implements ReactPackage {

    @Nonnull
    @Override
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
        // A new mutable list on every call. Order does not affect lookup, because React Native
        // finds modules by the name each one reports.
        List<NativeModule> modules = new ArrayList<>();
        // Both modules receive the same ReactApplicationContext.
        modules.add(new GuestPasswordManager(reactContext));
        modules.add(new RNLocalAuthentication(reactContext));
        return modules;
    }

    @Nonnull
    @Override
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
