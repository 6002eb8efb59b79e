/*
 * Exposes a React Native module that checks for a newer JS bundle, downloads it as a zip, and
 * installs it. Installation either unzips a full bundle or applies a text patch to the current
 * one, then restarts React Native on the new file. The expected call order is checkJsVersion, then
 * downloadAppVersion, which writes service.zip into the configured bundle folder, then updatejs,
 * which consumes that same file. All paths come from the shared LiveMobileConfig singleton.
 * Download progress reaches JS as device events named by VERSION_DOWNLOAD_PROGRESS.
 */
package com.evvirio.hmr;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.selmelin.apexcommonsdk.common.LiveMobileConfig;
import com.selmelin.apexcommonsdk.utils.LiveMobileMD5Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ReactHmrModule extends ReactContextBaseJavaModule {

    /**
     * Shared by the download and both update paths: the download writes it, and the updates unzip
     * it from the bundle folder.
     */
    private static final String FILE_NAME = "service.zip";
    private LiveMobileConfig config;
    private ReactApplicationContext reactContext;

    public ReactHmrModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Fetched once per module instance; every path below is recomputed from it on each call.
        this.config = LiveMobileConfig.getInstance(reactContext);
    }

    @Nullable
    @Override
    public Map getConstants() {
        // Publishes the progress event name to JS as a constant whose key and value are identical,
        // so JS can subscribe without hard-coding the string.
        return MapBuilder.of(LiveMobileConfig.VERSION_DOWNLOAD_PROGRESS, LiveMobileConfig.VERSION_DOWNLOAD_PROGRESS);
    }

    @ReactMethod
    public void updatejs(boolean isFullUpdate, final Promise promise) {
        // The flag from JS picks the route: true replaces the bundle with the zip's contents, and
        // false patches the existing bundle with patches.pat from the zip.
        if (isFullUpdate) {
            fullPackageUpdate(promise);
        } else {
            incrementPackageUpdate(promise);
        }
    }

    @ReactMethod
    public void checkJsVersion(String url, String params, final Promise promise) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        // The params string is sent as-is as the JSON body and is not validated here.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);

        OkGo.<String>post(url).tag(this)
                .upRequestBody(body)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Resolves with the raw response text and leaves parsing to JS; any
                        // network or HTTP failure maps to code "-1".
                        promise.resolve(response.body().toString());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        promise.reject("-1","网络请求失败");
                    }
                });
    }

    @ReactMethod
    public void downloadAppVersion(String url, String params, final Promise promise) {
        try {
            JSONObject node = new JSONObject(params);
            // params must be JSON containing data.fileMd5; a missing field throws JSONException
            // and rejects below before any download starts.
            final String fileMd5 = node.getJSONObject("data").getString("fileMd5");

            File file = new File(config.getReactNativeLoadJSPath(), FILE_NAME);

            // Removes a leftover archive so a stale file cannot be mistaken for this download.
            if (file.exists()) {
                file.delete();
            }

            OkGo.<File>get(url)
                    .tag(getCurrentActivity())
                    .execute(new FileCallback(config.getReactNativeLoadJSPath(), FILE_NAME) {
                        @Override
                        public void onStart(Request<File, ? extends Request> request) {
                        }

                        @Override
                        public void onSuccess(final Response<File> response) {

                            UiThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    File appFile = response.body();
                                    // The comparison is exact, and getFileMD5 yields lowercase
                                    // hex, so an uppercase fileMd5 never matches; a mismatch
                                    // deletes the file and rejects. An empty fileMd5 skips
                                    // verification.
                                    if (!TextUtils.isEmpty(fileMd5)) {
                                        String jsVersionFileMd5 = LiveMobileMD5Util.getFileMD5(appFile);
                                        if (jsVersionFileMd5.equals(fileMd5)) {
                                            promise.resolve(appFile.getAbsolutePath());
                                            return;
                                        } else {
                                            appFile.delete();
                                            promise.reject("-1", "文件不完整下载失败");
                                            return;
                                        }
                                    }

                                    promise.resolve(appFile.getAbsolutePath());
                                }
                            });
                        }

                        @Override
                        public void onError(Response<File> response){
                            promise.reject("-1","版本下载失败");
                        }

                        @Override
                        public void downloadProgress(final Progress progress){
                            UiThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        WritableMap writableMap = Arguments.createMap();
                                        // fraction runs from 0 to 1; emission errors are only
                                        // printed, so the download continues.
                                        writableMap.putDouble("progress", progress.fraction);
                                        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(LiveMobileConfig.VERSION_DOWNLOAD_PROGRESS, writableMap);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            promise.reject("-1", "版本下载失败");
        }
    }

    /**
     * js加载
     */
    private void onJSBundleLoadedFromServer(File jsBundleFile){
        if (jsBundleFile != null && jsBundleFile.exists()){
            // The application context must implement ReactApplication; this cast sits outside the
            // try, so a mismatch throws to the caller.
            final ReactInstanceManager reactInstanceManager = ((ReactApplication)reactContext.getApplicationContext()).getReactNativeHost().getReactInstanceManager();
            try{
                Class<?> aClass = reactInstanceManager.getClass();
                // Swaps the private mBundleLoader by reflection so the next context creation loads
                // from the given file instead of the built-in bundle; the reload must follow this
                // assignment.
                Field mBundleLoader = aClass.getDeclaredField("mBundleLoader");
                mBundleLoader.setAccessible(true);
                mBundleLoader.set(reactInstanceManager, JSBundleLoader.createFileLoader(jsBundleFile.getAbsolutePath()));
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reactInstanceManager.recreateReactContextInBackground();
                    }
                });
            }catch(Exception e) {
                e.printStackTrace();
                // If reflection fails, the current activity is recreated instead, and the bundle
                // loader stays unchanged.
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getCurrentActivity().recreate();
                    }
                });
            }

        }
    }

    private void copyFilesFassets(Context context, String from, String to) {
        try {
            String[] resourceListAssets = context.getAssets().list(from);
            // An asset path with entries is a directory: it is created under to, and each child is
            // copied with from and to extended by the child's name. E.g. from "img" and to "/p"
            // give the child from "img/a.png" and to "/p/img/a.png". An empty asset directory
            // lists nothing, so it is opened as a file, and that failure is only printed.
            if(resourceListAssets.length > 0){//有子项则为文件夹
                /**
                 * 如果是文件夹需要先在SDcard中新建
                 */
                File file = new File(to + "/" + from);
                file.mkdirs();
                for (String assetName : resourceListAssets) {
                    copyFilesFassets(context, from + "/" + assetName, to+"/"+from+"/"+assetName);
                }
            } else {
                //如果是文件的话，直接拷贝
                InputStream is = context.getAssets().open(from);
                File file = new File(to);
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
                fos.flush();
                is.close();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads line by line and appends "\n" to each line, so CR LF endings become LF and the result
     * always ends with a newline, even if the file did not.
     */
    private String fileRead(String filepath) throws IOException {
        File file = new File(filepath);
        FileReader fileReader = new FileReader(file);
        BufferedReader br = new BufferedReader(fileReader);
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line=br.readLine())!=null){
            line = line + "\n";
            builder.append(line);
        }
        br.close();
        return builder.toString();
    }

    /**
     * 全量包更新
     */
    private void fullPackageUpdate(final Promise promise) {
        File file = null;
        try {
            // Unzips service.zip over the bundle folder, removes the archive, and loads the bundle
            // named by the config; an IOException from unzipping deletes the archive and rejects.
            file = new File(config.getReactNativeLoadJSPath(), FILE_NAME);
            upZipFile(file, config.getReactNativeLoadJSPath());
            file.delete();
            File jsFile = new File(config.getReactNativeLoadJSPath(), config.getReactNativeBundleName());
            onJSBundleLoadedFromServer(jsFile);
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            promise.reject("-1", "文件解压失败");
        }

    }

    /**
     * 增量更新
     */
    private void incrementPackageUpdate(final Promise promise) {
        File bundleFile = new File(config.getReactNativeLoadJSPath(), config.getReactNativeBundleName());
        // With no bundle on disk, the folder is seeded from the app's assets so there is an old
        // text to patch. The bundle asset is copied into the folder under its own name, and other
        // top-level asset folders are recreated beneath it.
        if (!bundleFile.exists()) {
            try {
                String path = config.getReactNativeLoadJSPath();
                File file = new File(path);
                // File.delete removes the folder only if it is empty; mkdirs then makes sure it
                // exists.
                if (file.exists()) {
                    file.delete();
                }

                file.mkdirs();

                String[] liveCores = getCurrentActivity().getAssets().list("");

                for (String liveCore : liveCores) {
                    if (liveCore.equals(config.getReactNativeBundleName())) {
                        copyFilesFassets(getCurrentActivity(), liveCore, path + "/" + liveCore);
                    } else {
                        copyFilesFassets(getCurrentActivity(), liveCore, path);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            File patchFile = new File(config.getReactNativeLoadJSPath(), FILE_NAME);

            upZipFile(patchFile, config.getReactNativeLoadJSPath());
            // Paths are joined by plain concatenation, so getReactNativeLoadJSPath must end with a
            // separator; patches.pat comes from the zip just extracted.
            String text_old = fileRead(config.getReactNativeLoadJSPath() + config.getReactNativeBundleName());
            String text_patch = fileRead(config.getReactNativeLoadJSPath() + "patches.pat");

            diff_match_patch dmp = new diff_match_patch();
            LinkedList<diff_match_patch.Patch> patches = (LinkedList<diff_match_patch.Patch>) dmp.patch_fromText(text_patch);

            // patch_apply returns the patched text and one flag per patch; the bundle is rewritten
            // and reloaded only when every patch applied, otherwise the old bundle stays in place.
            Object[] results = dmp.patch_apply(patches, text_old);
            if (results.length > 1 && allApplied((boolean[]) results[1])) {
                bundleFile.delete();
                String text_new = (String) results[0];
                bundleFile.createNewFile();
                FileOutputStream fileoutputstream = new FileOutputStream(bundleFile);
                fileoutputstream.write(text_new.getBytes());
                fileoutputstream.flush();
                fileoutputstream.close();

                File jsFile = new File(config.getReactNativeLoadJSPath(), config.getReactNativeBundleName());
                onJSBundleLoadedFromServer(jsFile);
            }
        } catch (ZipException e) {
            e.printStackTrace();
            promise.reject("-1", "文件解压失败");
        } catch (IOException e) {
            e.printStackTrace();
            promise.reject("-1", "文件读写失败");
        }
    }

    /**
     * Returns true when no entry is false, so an empty array counts as fully applied; e.g. {true,
     * true} gives true and {true, false} gives false.
     */
    private static boolean allApplied(boolean[] applied) {
        for (boolean ok : applied) {
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /**
     * 解压缩zip包
     *
     * @param file     zip文件的路径
     * @param filePath 指定解压缩目录
     * @throws IOException
     */
    public static void upZipFile(File file, String filePath) throws IOException {
        if (file != null) {
            String path = file.getAbsolutePath();
            // Refuses an archive whose own absolute path contains "../".
            if (path.contains("../")){
                throw new ZipException("zip文件解压失败");
            }

            File mkdir = new File(filePath);
            if (!mkdir.exists()) {
                mkdir.mkdirs();
            }
            ZipFile zip = new ZipFile(file);
            for (Enumeration entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String zipEntryName = entry.getName();
                // 条目路径不能跳出解压目录
                if (zipEntryName.replaceAll("\\*", "/").contains("../")) {
                    throw new ZipException("zip文件解压失败");
                }
                InputStream in = zip.getInputStream(entry);
                //指定解压后的文件夹+当前条目名称
                zipEntryName = filePath + zipEntryName;
                // Asterisks in entry names are read as slashes, both here and in the check above.
                // filePath is prefixed without a separator, so it must end with one; e.g. filePath
                // "/p/" and entry "a/b.js" give "/p/a/b.js", with parent folder "/p/a".
                String outPath = (zipEntryName).replaceAll("\\*", "/");
                //判断路径是否存在,不存在则创建文件路径
                File file1 = new File(outPath.substring(0, outPath.lastIndexOf('/')));
                if (!file1.exists()) {
                    file1.mkdirs();
                }
                //判断文件全路径是否为文件夹,如果是上面已经创建,不需要解压
                if (new File(outPath).isDirectory()) {
                    // A directory entry such as "a/" yields "/p/a/", whose parent "/p/a" was just
                    // created, so it is skipped here.
                    continue;
                }
                OutputStream out = new FileOutputStream(outPath);
                byte[] buf1 = new byte[1024];
                int len;
                while ((len = in.read(buf1)) > 0) {
                    out.write(buf1, 0, len);
                }
                in.close();
                out.close();
            }

        } else {
            // A null archive is reported as a ZipException, which callers catch as an IOException.
            throw new ZipException("zip文件路径为空");
        }
    }

    @Override
    public String getName() {
        // JS reaches this module as NativeModules.ReactHmr.
        return "ReactHmr";
    }
}
