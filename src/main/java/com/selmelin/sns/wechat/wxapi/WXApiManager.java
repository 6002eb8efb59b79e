/*
 * Keeps one process-wide holder for the WeChat open SDK api and its event handler, so the entry
 * activity that WeChat launches can reach objects that were set up elsewhere. Callers store both
 * with setApi and setHandler before any answer arrives. handleIntent then passes each incoming
 * intent to the api together with that handler, and supportFileProvider tells whether shared files
 * can be offered as content URIs.
 */
package com.selmelin.sns.wechat.wxapi;

import android.content.Intent;
import android.os.Build;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Holds the api that PlatformWeChat registered and the handler that gets WeChat's answers;
 * both stay null until a registration succeeds.
 */
public class WXApiManager {
    /**
     * The first WeChat version (7.0.13) that reads shared files through a FileProvider.
     */
    private static final int FILE_PROVIDER_SUPPORTED_SDK_INT = 0x27000D00;
    /**
     * Created eagerly when the class loads, so every caller of getInstance shares the same fields.
     */
    private static final WXApiManager instance = new WXApiManager();

    private IWXAPI api;
    private IWXAPIEventHandler handler;

    public static WXApiManager getInstance() {
        return instance;
    }

    public void setApi(IWXAPI api) {
        this.api = api;
    }

    public IWXAPI getApi() {
        return api;
    }

    public void setHandler(IWXAPIEventHandler handler) {
        this.handler = handler;
    }

    /**
     * Android 7 and later forbid file:// paths across apps; WeChat must be recent enough to take
     * a content URI instead.
     */
    public boolean supportFileProvider() {
        // The checks short-circuit left to right: getWXAppSupportAPI is only called when an api is
        // stored and the device runs Android 7 or later.
        return api != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
            && api.getWXAppSupportAPI() >= FILE_PROVIDER_SUPPORTED_SDK_INT;
    }

    /**
     * Passes an intent from WeChat to the SDK, which checks it and calls the handler; false when
     * nothing is registered.
     */
    public boolean handleIntent(Intent intent) {
        // An intent that arrives before both are stored is not passed on, and the caller gets
        // false.
        if (api == null || handler == null) {
            return false;
        }
        return api.handleIntent(intent, handler);
    }
}
