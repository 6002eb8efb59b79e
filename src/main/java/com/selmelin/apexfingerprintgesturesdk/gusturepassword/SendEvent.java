/*
 * Holds the React context and flag that GuestPasswordManager sets, and emits an
 * openGuestPasswordView event with an empty map to JS.
 */
package com.selmelin.apexfingerprintgesturesdk.gusturepassword;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class SendEvent {

    public static ReactApplicationContext reactContext;
    public static boolean isSendEvent = false;

    public void sendEvent() {
        WritableMap event = Arguments.createMap();
        // isSendEvent is not checked here, and a null reactContext throws NullPointerException.
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("openGuestPasswordView", event);
    }
}
