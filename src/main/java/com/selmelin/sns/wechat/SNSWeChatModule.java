/*
 * A module with no methods of its own; registering it exposes only its name to JS.
 */
package com.selmelin.sns.wechat;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import javax.annotation.Nonnull;

/**
 * Native side of the WeChat plug-in. Sharing and login go through RNApexSNS with the platform
 * class PlatformWeChat; this module only makes the plug-in known to React Native.
 */
public class SNSWeChatModule extends ReactContextBaseJavaModule {

    public SNSWeChatModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    @Nonnull
    public String getName() {
        // JS looks the module up by this exact name, so renaming it breaks that lookup.
        return "RNApexSNSWeChat";
    }
}
