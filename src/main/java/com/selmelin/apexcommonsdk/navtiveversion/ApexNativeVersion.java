/*
 * React Native module, registered under the name ApexNativeVersion, that stores version strings
 * sent from JavaScript and starts an app update from a URL. Both setters write to the same
 * SharedPreferences file under separate keys. The update method opens the URL with a view intent,
 * resolves the promise with a JSON string, then finishes the current activity and kills its own
 * process.
 */
package com.selmelin.apexcommonsdk.navtiveversion;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.selmelin.apexcommonsdk.common.LiveMobileConfig;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class ApexNativeVersion extends ReactContextBaseJavaModule {

    private LiveMobileConfig config;
    private ReactContext reactContext;

    public ApexNativeVersion(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext=reactContext;
        config= LiveMobileConfig.getInstance(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript looks up this module in NativeModules by this exact string.
        return "ApexNativeVersion";
    }

    /**
     * 保存Js业务版本到android
     * @param jsVersion
     */
    @ReactMethod
    public void setJsVersionToNative(String jsVersion) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences preferences = reactContext.getApplicationContext().getSharedPreferences("ApexReactJS",0);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("ApexReactJsBusinessVersion",jsVersion);
        // commit writes to disk synchronously, so the value is stored by the time this bridge call
        // returns.
        edit.commit();
    }

    /**
     * 保存Js异常版本号
     * @param jsExceptionCodePushVersion
     */
    @ReactMethod
    public void setJsExceptionVersionToNative(String jsExceptionCodePushVersion) {
        SharedPreferences preferences = reactContext.getApplicationContext().getSharedPreferences("ApexReactJS",0);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("ApexReactJsExceptionVersion",jsExceptionCodePushVersion);
        edit.commit();
    }

    /**
     * 更新安卓版本
     * @param url
     * @param promise
     */
    @ReactMethod
    public void updateNativeVersion(String url, Promise promise) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        getCurrentActivity().startActivity(intent);

        JSONObject obj = new JSONObject();
        try {
            obj.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The promise must be resolved before the kill below, because nothing runs after
        // killProcess. The resolved value is the string {"code":1}.
        promise.resolve(obj.toString());
        getCurrentActivity().finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
