/*
 * Exposes to React Native, under the name GuesturePasswordManager, two calls that switch lock
 * events on and off by writing SendEvent's shared static fields.
 */
package com.selmelin.apexfingerprintgesturesdk.gusturepassword;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class GuestPasswordManager extends ReactContextBaseJavaModule {

    private static final String MODE_NAME = "GuesturePasswordManager";
    private ReactApplicationContext reactContext;

    public GuestPasswordManager(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @ReactMethod
    public void registLockObserver() {
        // Stores this module's context so SendEvent can reach the JS event emitter, and
        // unregistLockObserver clears both fields again.
        SendEvent.reactContext = reactContext;
        SendEvent.isSendEvent = true;
    }

    @ReactMethod
    public void unregistLockObserver() {
        SendEvent.reactContext = null;
        SendEvent.isSendEvent = false;
    }


    @Override
    public String getName() {
        return MODE_NAME;
    }
}
