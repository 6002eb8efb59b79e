/*
 * Exposes a face-liveness check to React Native JavaScript. checkFace first fetches an SDK license
 * over the network on a new thread. Back on the main thread it either launches the liveness
 * activity or reports code -2 through the JavaScript callback. The callback is kept in a field and
 * invoked later from onActivityResult, which turns the activity's result extras into a map with an
 * int "code" and a "note". On success it also writes the returned delta and images as files under
 * the app's external "cpcn" directory and returns their paths. The module listens for activity
 * results only while a liveness request is pending, and the license subscription is disposed when
 * the bridge instance is destroyed.
 */
package com.selmelin.cpcn.faceid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.cpcn.faceid.LivenessActivity;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

public class RNCPCNLiveDetectionModule extends ReactContextBaseJavaModule implements ActivityEventListener{

    /**
     * App-specific external directory named "cpcn", resolved once in the constructor; every saved
     * result file is created directly inside it.
     */
    private final File rootFile;
    /**
     * Subscription from the most recent checkFace call, kept so onCatalystInstanceDestroy can
     * dispose it; a later call replaces it.
     */
    private Disposable subscribe;
    /**
     * Callback from the most recent checkFace call; it is invoked either with -2 by the license
     * step or once from onActivityResult, so overlapping calls report only to the latest caller.
     */
    private Callback callback;

    public RNCPCNLiveDetectionModule(ReactApplicationContext reactContext) {
        super(reactContext);
        rootFile = reactContext.getExternalFilesDir("cpcn");

    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name through NativeModules.
        return "RNCPCNLiveDetection";
    }

    /**
     * The callback gets exactly one map: code -2 when the license check returns false or throws,
     * otherwise the outcome that onActivityResult maps from the liveness activity.
     */
    @ReactMethod
    public void checkFace(final Callback callback){
        this.callback = callback;
        subscribe = Observable.create(new ObservableOnSubscribe<Boolean>() {
            // The network license request blocks, so subscribeOn moves it to a fresh thread;
            // observeOn returns to the main thread because the result starts an activity or calls
            // back into JavaScript.
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(checkValidate());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean flag) throws Exception {
                if (flag){
                    gotoLivenessActivity();
                }else{
                    WritableMap map = Arguments.createMap();
                    map.putInt("code", -2);
                    map.putString("note", "联网授权失败");
                    callback.invoke(map);
                }
            }
        }, new Consumer<Throwable>() {
            // Exceptions from the license step, for example a network failure, are reported with
            // the same code -2 as an invalid license.
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                WritableMap map = Arguments.createMap();
                map.putInt("code", -2);
                map.putString("note", "联网授权失败");
                callback.invoke(map);
            }
        });
    }

    /**
     * Request code that lets onActivityResult pick out the liveness activity's result from other
     * activity results.
     */
    public static final int REQUEST_LIVENESS = 7777;
    private void gotoLivenessActivity() {
        // The listener is added just before launching and removed in onActivityResult once the
        // matching request code arrives, so it is active only while a check is pending.
        getReactApplicationContext().addActivityEventListener(this);
        LivenessActivity.startForResultActivity(getCurrentActivity(), REQUEST_LIVENESS,0,0);
    }

    private boolean checkValidate(){
        // 在线授权
        String uuidString = getUUIDString();
        Manager manager = new Manager(getReactApplicationContext());
        LivenessLicenseManager livenessLicenseManager = new LivenessLicenseManager(getReactApplicationContext());
        manager.registerLicenseManager(livenessLicenseManager);
        // Runs synchronously on the background thread; the cached-license check below only sees a
        // license this call stored.
        manager.takeLicenseFromNetwork(uuidString);
        // SDK是否授权
        boolean isLicenseValid = livenessLicenseManager.checkCachedLicense() > 0;
        // A positive value from checkCachedLicense counts as licensed; zero or negative makes
        // checkFace report -2.
        return isLicenseValid;
    }

    private String getUUIDString() {
        // The id is created once and stored under "key_uuid" in private preferences, so every
        // license request from this install sends the same value.
        SharedPreferences sp = getCurrentActivity().getSharedPreferences("uuid",Context.MODE_PRIVATE);
        String uuid = sp.getString("key_uuid",null);
        // isEmpty covers both a missing key, where the null default comes back, and an empty
        // stored value.
        if (TextUtils.isEmpty(uuid)){
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("key_uuid",uuid).apply();
        }
        return uuid;
    }

    /**
     * Disposing drops a license result that has not been delivered yet, so no activity is launched
     * and no callback fires after the bridge is torn down.
     */
    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        if (subscribe != null){
            subscribe.dispose();
            subscribe = null;
        }
    }

    /**
     * Decodes the base64 text to a bitmap and writes it as a JPEG at quality 100 to
     * rootFile/fileName; the path is returned even if decoding or writing threw.
     */
    private String saveBase64ToImage(String base64Str,String fileName){
        File file = new File(rootFile,fileName);
        FileOutputStream fos = null;
        try {
            byte[] base64 = Base64.decode(base64Str,Base64.DEFAULT);
            Bitmap b = BitmapFactory.decodeByteArray(base64,0,base64.length);
            fos = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Writes the text as given, still base64-encoded, to rootFile/fileName, replacing any earlier
     * file; the path is returned whether or not the write succeeded.
     */
    private String saveBase64ToFile(String base64Str,String fileName){
        FileWriter writer = null;
        File file = new File(rootFile,fileName);
        try {
            writer = new FileWriter(file);
            writer.write(base64Str);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null){
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file.getAbsolutePath();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Mapping: a result other than RESULT_OK gives -1; OK with Status 1 gives 1 plus three
        // file paths; OK with Status 2 goes through configMap; any other Status value leaves the
        // map empty.
        if (requestCode == REQUEST_LIVENESS){
            getReactApplicationContext().removeActivityEventListener(this);
            final WritableMap map = Arguments.createMap();
            if (resultCode == Activity.RESULT_OK){
                // Defaulting to 2 sends a result with no Status extra down the failure path in
                // configMap.
                int status = data.getIntExtra("Status", 2);
//                这个相当于回调给js的参数，
                if (status == 2) {
                    configMap(map,data.getStringExtra("LiveMsg"));
                } else if (status == 1) {
                    map.putInt("code",1);
                    map.putString("note","识别成功");
                    // File names are fixed, so each success overwrites the files and paths
                    // returned by the previous one.
                    String path_delta = saveBase64ToFile(data.getStringExtra("Delta"),"Delta.txt");
                    String path_best = saveBase64ToFile(data.getStringExtra("ImageBest"),"path_best_face.txt");
                    String path_env = saveBase64ToFile(data.getStringExtra("ImageEnv"),"path_env_face.txt");

                    map.putString("path_best",path_best);
                    map.putString("path_env",path_env);
                    map.putString("path_delta",path_delta);


                }
            }else {
                map.putInt("code",-1);
                map.putString("note","取消认证");
            }
            if (callback != null){
                // The JavaScript callback is posted to the UI thread.
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.invoke(map);
                    }
                });
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * Translates the "LiveMsg" failure string into codes 2 to 11; for example "TIMEOUT" gives 6,
     * and null or any unlisted string gives 11.
     */
    private void configMap(WritableMap map,String code) {
        if ("INIT_FAIL".equals(code)) {
            map.putInt("code", 2);
            map.putString("note", "链接失败，face++授权失败");
        } else if ("DETECT_FAIL".equals(code)) {
            map.putInt("code", 3);
            map.putString("note", "活体检测失败");
        } else if ("ACTIONBLEND".equals(code)) {
            map.putInt("code", 4);
            map.putString("note", "动作错误");
        } else if ("NOTVIDEO".equals(code)) {
            map.putInt("code", 5);
            map.putString("note", "没有视频");
        } else if ("TIMEOUT".equals(code)) {
            map.putInt("code", 6);
            map.putString("note", "超时");
        } else if ("FACELOSTNOTCONTINUOUS".equals(code)) {
            map.putInt("code", 7);
            map.putString("note", "面部识别数据丢失且不连续");
        } else if ("TOOMANYFACELOST".equals(code)) {
            map.putInt("code", 8);
            map.putString("note", "面部识别数据丢失过多");
        } else if ("FACENOTCONTINUOUS".equals(code)) {
            map.putInt("code", 9);
            map.putString("note", "面部识别不连续");
        } else if ("MASK".equals(code)) {
            map.putInt("code", 10);
            map.putString("note", "未知错误");
        } else {
            map.putInt("code", 11);
            map.putString("note", "未知错误");
        }
    }

}
