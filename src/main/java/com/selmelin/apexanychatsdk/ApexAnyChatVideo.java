/*
 * Bridge interface that native code uses to send a text message to JavaScript through
 * simulatorCallBack.
 */
package com.selmelin.apexanychatsdk;

import com.facebook.react.bridge.JavaScriptModule;

public interface ApexAnyChatVideo extends JavaScriptModule {
    void simulatorCallBack(String tips);
}
