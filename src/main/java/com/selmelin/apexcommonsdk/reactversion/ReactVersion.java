/*
 * Exposes a React Native module that downloads update archives over HTTP, unpacks them, and swaps
 * the running JS bundle or a local H5 module. Each download method streams the response body to a
 * fixed zip path under a configured directory. While bytes arrive it emits
 * "versionDownloadProgress" events to JS, and it can check an MD5 before resolving the promise
 * with the saved path. updatejs and updateLocalH5 then read those zips: they either unpack a whole
 * bundle or apply a diff_match_patch patch to the current one, and afterwards point the
 * ReactInstanceManager at the result. fileTotal and writeTotal are shared by both download
 * callbacks and reset at the start of every stream.
 */
package com.selmelin.apexcommonsdk.reactversion;

import android.content.Context;
import android.text.TextUtils;

import com.selmelin.apexcommonsdk.common.LiveMobileConfig;
import com.selmelin.apexcommonsdk.utils.LiveMobileMD5Util;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with React Native under the name returned by getName, so JS reaches these methods as
 * NativeModules.ReactVersion.
 */
public class ReactVersion extends ReactContextBaseJavaModule {

    /**
     * The app-bundle archive name written by downloadAppVersion; fullPackageUpdate and
     * incrementPackageUpdate read the same name "service.zip" as a literal, so the two must stay
     * equal.
     */
    private static final String FILE_NAME = "service.zip";
    private ReactApplicationContext reactContext;
    private LiveMobileConfig config;
    /**
     * Taken from ResponseBody.contentLength, which is -1 when the server sends no length; the
     * computed progress is then negative.
     */
    private long fileTotal;//文件总大小
    private long writeTotal;//已写入大小


    public ReactVersion(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // config supplies every directory and file name used below, so all paths in this module
        // follow whatever LiveMobileConfig returns.
        config = LiveMobileConfig.getInstance(reactContext);
    }


    @Override
    public String getName() {
        return "ReactVersion";
    }

    @Override
    public Map<String, Object> getConstants() {
        // Exported so JS can subscribe with the same event-name string that the download loops
        // emit.
        return MapBuilder.<String, Object>of(
                "versionDownloadProgress", "versionDownloadProgress"
        );
    }

    @ReactMethod
    public void updatejs(boolean isFull, Promise promise) {

        // true unpacks service.zip as a complete bundle; false treats it as a patch against the
        // current bundle.
        if (isFull) {
            fullPackageUpdate(promise);
        } else {
            incrementPackageUpdate(promise);
        }

    }

    @ReactMethod
    public void updateLocalH5(String moduleId, Promise promise) {
        File zipfile = null;
        // Rejects before any path is built when moduleId would resolve outside the local H5
        // directory.
        if (!isInLocalH5Path(moduleId)) {
            promise.reject("-1", "文件解压失败");
            return;
        }
        try {
            // Reads the archive from where downloadLocalH5Version saved it:
            // <localH5Path>/<moduleId>/LocalH5.zip.
            zipfile = new File(String.format("%s/%s/%s", config.getLocalH5JSPath(), moduleId, "LocalH5.zip"));
            // The trailing slash is required because upZipFile joins descDir and each entry name
            // with no separator in between.
            ReactVersion.upZipFile(zipfile, String.format("%s/%s/", config.getLocalH5JSPath(), moduleId));
            zipfile.delete();//删除下载好的本地H5文件包
            // With base /h5, module shop and index name i.html, the promise resolves to
            // /h5/shop/i.html.
            promise.resolve(String.format("%s/%s/%s", config.getLocalH5JSPath(), moduleId, config.getLocalH5IndexName()));
        } catch (IOException e) {
            e.printStackTrace();
            zipfile.delete();//删除下载好的本地H5文件包
            promise.reject("-1", "文件解压失败");
        }
    }

    @ReactMethod
    public void downloadLocalH5Version(String url, String body, Promise promise) {

        try {

            // body must hold a "data" object with string fields moduleId and fileMd5; getString
            // throws JSONException when either is missing, which the outer catch turns into a
            // rejection.
            JSONObject jsonObject = new JSONObject(body);
            JSONObject data = jsonObject.getJSONObject("data");
            final String moduleId = data.getString("moduleId");
            final String fileMd5 = data.getString("fileMd5");
            if (TextUtils.isEmpty(moduleId)) {
                promise.reject("-1", "下载失败,模块(moduleId)不能为空");
                return;
            }
            if (!isInLocalH5Path(moduleId)) {
                promise.reject("-1", "下载失败,模块(moduleId)无效");
                return;
            }

            FormBody.Builder builder = new FormBody.Builder();
            Iterator<String> i = jsonObject.keys();
            while (i.hasNext()) {
                String key = i.next();
                String value = jsonObject.optString(key);
                builder.add(key, value);
            }

            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            Call call = okHttpClient.newCall(request);
            // enqueue runs the callbacks on an OkHttp worker thread, so file writes, event emits
            // and promise settlement all happen off the UI thread.
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, final IOException e) {
                    e.printStackTrace();
                    promise.reject("-1", e.getMessage());
                }


                @Override
                public void onResponse(Call call, Response response) {

                    try {

                        // Stored in the shared field so the loop below can compute a fraction.
                        fileTotal = response.body().contentLength();
                        StringBuffer filePath = new StringBuffer();
                        filePath.append(config.getLocalH5JSPath());
                        filePath.append(String.format("/%s", moduleId));
                        File file = new File(filePath.toString());

                        // Creates the per-module directory the zip goes into, including missing
                        // parents.
                        if (!file.exists() && !file.isDirectory()) {
                            file.mkdirs();
                        }
                        filePath.append("/");
                        filePath.append("LocalH5.zip");
                        file = new File(filePath.toString());
                        // Any earlier LocalH5.zip is removed, so each download starts from an
                        // empty file.
                        if (file.exists()) {
                            //删除文件
                            file.delete();
                        }
                        file.createNewFile();
                        FileOutputStream fileOutput = new FileOutputStream(file);
                        InputStream inputStream = response.body().byteStream();
                        // A 1 MiB buffer; each successful read produces exactly one progress
                        // event.
                        byte[] buffer = new byte[1024 * 1024 * 1];
                        int len;
                        writeTotal = 0l;

                        while ((len = inputStream.read(buffer)) != -1) {
                            fileOutput.write(buffer, 0, len);
                            writeTotal += len;
                            // With fileTotal 3145728 and a first read of 1048576 bytes, progress
                            // is about 0.333, and it reaches 1.0 only when the length header was
                            // accurate.
                            final float progress = writeTotal * 1.0f / fileTotal;
                            WritableMap mapParam = Arguments.createMap();
                            mapParam.putDouble("progress", progress);
                            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                    .emit("versionDownloadProgress", mapParam);
                            // A 10 ms pause per chunk limits how often events are sent to JS; an
                            // interrupt here is reported through the InterruptedException branch.
                            Thread.sleep(10);
                        }
                        fileOutput.close();
                        inputStream.close();

                        // The digest check is skipped when fileMd5 is empty; otherwise the
                        // comparison uses equals, so the expected hash must match the letter case
                        // that LiveMobileMD5Util produces.
                        if (!TextUtils.isEmpty(fileMd5)) {//传递MD5时 校验文件完整性

                            File load = new File(filePath.toString());
                            String md5 = LiveMobileMD5Util.getFileMD5(load);

                            if (md5.equals(fileMd5)) {
                                promise.resolve(filePath.toString());
                            } else {
                                // A mismatched file is deleted so updateLocalH5 cannot unpack it
                                // later.
                                load.delete();
                                promise.reject("-1", "文件不完整下载失败");
                            }

                        } else {
                            promise.resolve(filePath.toString());
                        }
                    } catch (final InterruptedException e) {
                        // On failure a final progress of 1 is still emitted, so a JS progress
                        // indicator finishes before the rejection arrives.
                        WritableMap mapParam = Arguments.createMap();
                        mapParam.putDouble("progress", 1);
                        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("versionDownloadProgress", mapParam);
                        e.printStackTrace();
                        promise.reject("-1", "版本下载失败");
                    } catch (final IOException e) {
                        WritableMap mapParam = Arguments.createMap();
                        mapParam.putDouble("progress", 1);
                        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("versionDownloadProgress", mapParam);
                        e.printStackTrace();
                        promise.reject("-1", "版本下载失败");
                    }
                }

            });

        } catch (JSONException e) {
            e.printStackTrace();
            // Rejects with the exception itself rather than the "-1" code used elsewhere.
            promise.reject(e);
        }

    }

    /**
     * Same streaming flow as downloadLocalH5Version, but with no moduleId: the archive goes to
     * <reactNativeLoadJSPath>/service.zip, which updatejs reads afterwards.
     */
    @ReactMethod
    public void downloadAppVersion(String url, String body, Promise promise) {

        try {

            JSONObject jsonObject = new JSONObject(body);
            JSONObject data = jsonObject.getJSONObject("data");
            // fileMd5 is required in data; a missing field throws and the promise is rejected.
            final String fileMd5 = data.getString("fileMd5");

            FormBody.Builder builder = new FormBody.Builder();
            Iterator<String> i = jsonObject.keys();
            while (i.hasNext()) {
                String key = i.next();
                String value = jsonObject.optString(key);
                builder.add(key, value);
            }

            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, final IOException e) {
                    e.printStackTrace();
                    promise.reject("-1", e.getMessage());
                }


                @Override
                public void onResponse(Call call, Response response) {

                    try {

                        fileTotal = response.body().contentLength();
                        StringBuffer filePath = new StringBuffer();
                        // The bundle directory is created if absent before the zip path is
                        // appended.
                        filePath.append(config.getReactNativeLoadJSPath());
                        File file = new File(filePath.toString());
                        if (!file.exists() && !file.isDirectory()) {
                            file.mkdirs();
                        }
                        filePath.append("/");
                        filePath.append(FILE_NAME);
                        file = new File(filePath.toString());
                        if (file.exists()) {
                            //删除文件
                            file.delete();
                        }
                        // Starts from a fresh file after any previous service.zip is removed.
                        file.createNewFile();
                        FileOutputStream fileOutput = new FileOutputStream(file);
                        InputStream inputStream = response.body().byteStream();
                        byte[] buffer = new byte[1024 * 1024 * 1];
                        int len;
                        writeTotal = 0l;

                        while ((len = inputStream.read(buffer)) != -1) {
                            fileOutput.write(buffer, 0, len);
                            writeTotal += len;
                            // Same fraction as the H5 download, e.g. 2 MiB written of 4 MiB gives
                            // 0.5.
                            final float progress = writeTotal * 1.0f / fileTotal;
                            WritableMap mapParam = Arguments.createMap();
                            mapParam.putDouble("progress", progress);
                            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                    .emit("versionDownloadProgress", mapParam);
                            Thread.sleep(10);
                        }
                        fileOutput.close();
                        inputStream.close();

                        // When an MD5 is supplied, only a matching archive is kept and returned; a
                        // mismatched one is deleted.
                        if (!TextUtils.isEmpty(fileMd5)) {

                            File load = new File(filePath.toString());
                            String md5 = LiveMobileMD5Util.getFileMD5(load);

                            if (md5.equals(fileMd5)) {
                                promise.resolve(filePath.toString());
                            } else {
                                load.delete();
                                promise.reject("-1", "文件不完整下载失败");
                            }

                        } else {
                            promise.resolve(filePath.toString());
                        }

                    } catch (final InterruptedException e) {
                        // Emits a final progress of 1 before rejecting, matching the I/O failure
                        // branch.
                        WritableMap mapParam = Arguments.createMap();
                        mapParam.putDouble("progress", 1);
                        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("versionDownloadProgress", mapParam);
                        e.printStackTrace();
                        promise.reject("-1", "版本下载失败");
                    } catch (final IOException e) {
                        WritableMap mapParam = Arguments.createMap();
                        mapParam.putDouble("progress", 1);
                        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("versionDownloadProgress", mapParam);
                        e.printStackTrace();
                        promise.reject("-1", "版本下载失败");
                    }
                }

            });

        } catch (JSONException e) {
            e.printStackTrace();
            promise.reject(e);
        }

    }

    /**
     * Does nothing unless the file exists. Otherwise it replaces the private mBundleLoader field
     * of the ReactInstanceManager by reflection, so the next context creation loads from this file
     * instead of the packaged bundle.
     */
    private void onJSBundleLoadedFromServer(File loadJSFile) {
        if (loadJSFile != null && loadJSFile.exists()) {
            final ReactInstanceManager manager = ((ReactApplication) reactContext.getApplicationContext()).getReactNativeHost().getReactInstanceManager();
            Field jsBundleFile = null;
            try {
                jsBundleFile = manager.getClass().getDeclaredField("mBundleLoader");
                jsBundleFile.setAccessible(true);
                // createFileLoader is given the absolute path, so the loader does not depend on
                // the working directory.
                jsBundleFile.set(manager, JSBundleLoader.createFileLoader(loadJSFile.getAbsolutePath()));
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rebuilding the React context is posted to the UI thread, which
                        // ReactInstanceManager requires for this call.
                        manager.recreateReactContextInBackground();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // If the reflective swap throws, for instance because the field name is absent,
                // the current Activity is recreated instead.
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getCurrentActivity().recreate();
                    }
                });

            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. With base /a/h5,
     * moduleId "../x" resolves to /a/x, which fails the prefix test and returns false.
     */
    private boolean isInLocalH5Path(String moduleId) {
        try {
            String basePath = new File(String.format("%s/", config.getLocalH5JSPath())).getCanonicalPath();
            String modulePath = new File(String.format("%s/%s", config.getLocalH5JSPath(), moduleId)).getCanonicalPath();
            // The separator is appended so a sibling such as /a/h5other does not count as inside
            // /a/h5.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return modulePath.equals(basePath) || modulePath.startsWith(prefix);
        } catch (IOException e) {
            e.printStackTrace();
            // A failure while canonicalizing counts as outside the directory.
            return false;
        }
    }

    /**
     * 从assets复制文件或目录
     */
    private void copyFilesFassets(Context context, String oldPath, String newPath) {
        // AssetManager.list returns entries only for a directory, so a non-empty result means
        // recurse and an empty one means copy the asset as a single file; every exception is
        // printed and swallowed.
        try {
            String fileNames[] = context.getAssets().list(oldPath);//获取assets目录下的所有文件及目录名
            if (fileNames.length > 0) {//如果是目录
                // A top-level directory asset is recreated under newPath with its own name
                // appended.
                File file = new File(newPath + "/" + oldPath);
                file.mkdirs();//递归创建文件夹
                for (String fileName : fileNames) {
                    copyFilesFassets(context, oldPath + "/" + fileName, newPath + "/" + oldPath + "/" + fileName);
                }
            } else {//如果是文件
                InputStream is = context.getAssets().open(oldPath);
                FileOutputStream fos = new FileOutputStream(new File(newPath));
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                }
                fos.flush();//刷新缓冲区
                is.close();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true for an empty array, so a patch file with no hunks counts as fully applied.
     */
    private static boolean allPatchesApplied(boolean[] patchApplied) {
        for (boolean applied : patchApplied) {
            if (!applied) {
                return false;
            }
        }
        return true;
    }

    /**
     * 文件读取
     */
    private String fileRead(String path) throws IOException {
        // Reads line by line and appends "\n" after each line, so CRLF endings become LF and the
        // result always ends with a newline, even when the file did not.
        File file = new File(path);
        FileReader fr = new FileReader(file);
        BufferedReader reader = new BufferedReader(fr);
        String line = "";
        StringBuilder sb = new StringBuilder();
        while ((line = reader.readLine()) != null) {
            sb.append(line + "\n");
        }
        reader.close();
        return sb.toString();
    }


    /**
     * 全量更新:解压新包并重新加载
     */
    private void fullPackageUpdate(Promise promise) {
        // Unpacks service.zip over the bundle directory, deletes the archive, then reloads from
        // the bundle file the archive is expected to contain.
        File file = null;
        try {
            file = new File(config.getReactNativeLoadJSPath(), "service.zip");
            ReactVersion.upZipFile(file, config.getReactNativeLoadJSPath());

            file.delete();//删除下载的压缩包

            onJSBundleLoadedFromServer(new File(config.getReactNativeLoadJSPath(), config.getReactNativeBundleName()));//重新加载新包

        } catch (IOException e) {
            e.printStackTrace();
            // The archive is also deleted after a failed unpack, so the next download writes a
            // fresh file.
            file.delete();
            promise.reject("-1", "文件解压失败");
        }
    }

    /**
     * 增量更新:解压补丁,合并到当前bundle并重新加载
     */
    private void incrementPackageUpdate(Promise promise) {
        // Patches need a base bundle, so when none has been unpacked yet the load directory is
        // first seeded from the app's assets.
        File file = new File(config.getReactNativeLoadJSPath(), config.getReactNativeBundleName());
        if (!file.exists()) {
            //拷贝文件
            try {
                String newPath = config.getReactNativeLoadJSPath();
                File oldFile = new File(newPath);
                if (oldFile.exists()) {
                    // The target directory is removed and recreated before assets are copied into
                    // it.
                    oldFile.delete();
                }
                oldFile.mkdirs();
                Context context = getCurrentActivity();
                // Lists the assets root; the bundle file is copied to its exact target path, while
                // every other entry is copied under the load directory.
                String fileNames[] = context.getAssets().list("");// 获取assets目录下的所有文件及目录名
                for (String fileName : fileNames) {
                    if (fileName.equals(config.getReactNativeBundleName())) {//bundle文件直接复制到目标路径下
                        copyFilesFassets(getCurrentActivity(), fileName, newPath + "/" + fileName);
                    } else {
                        copyFilesFassets(getCurrentActivity(), fileName, newPath);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            File zipfile = new File(config.getReactNativeLoadJSPath(), "service.zip");
            // The archive is expected to hold patches.pat, which is read next together with the
            // current bundle.
            ReactVersion.upZipFile(zipfile, config.getReactNativeLoadJSPath());
            String bundle = this.fileRead(config.getReactNativeLoadJSPath() + config.getReactNativeBundleName());
            String patchesPath = this.fileRead(config.getReactNativeLoadJSPath() + "patches.pat");
            diff_match_patch dmp = new diff_match_patch();
            // patch_fromText parses the patch text into diff_match_patch Patch objects; the cast
            // relies on it returning a LinkedList.
            LinkedList<diff_match_patch.Patch> patches = (LinkedList<diff_match_patch.Patch>) dmp.patch_fromText(patchesPath);

            // patch_apply returns a two-element array: the patched text, then one boolean per
            // patch telling whether it applied.
            Object[] patch_res = dmp.patch_apply(patches, bundle);
            // The bundle is rewritten only when every patch applied; otherwise the existing bundle
            // file stays unchanged.
            if (patch_res.length > 1 && allPatchesApplied((boolean[]) patch_res[1])) {//新包生成后删除 旧包
                file.delete();
                String res = (String) patch_res[0];
                File newBundle = file;
                newBundle.createNewFile();

                FileOutputStream fileOutput = new FileOutputStream(newBundle);
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                fileOutput.write(res.getBytes());//将合并后的bundle写到本地
                fileOutput.flush();
                fileOutput.close();

                onJSBundleLoadedFromServer(new File(config.getReactNativeLoadJSPath(), config.getReactNativeBundleName()));//重新加载新包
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
     * 解压压缩包
     */
    @SuppressWarnings("rawtypes")
    public static void upZipFile(File zipFile, String descDir) throws IOException {
        // A null archive is rejected, and so is one whose absolute path contains "../".
        if (zipFile != null) {//防止zip路径跳转解压
            if (zipFile.getAbsolutePath().contains("../")) {
                throw new ZipException("zip文件解压失败");
            }
        } else {
            throw new ZipException("zip文件路径为空");
        }

        // Creates the destination directory, including missing parents.
        File pathFile = new File(descDir);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        ZipFile zip = new ZipFile(zipFile);
        for (Enumeration entries = zip.entries(); entries.hasMoreElements(); ) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            String zipEntryName = entry.getName();
            // 防止条目路径跳出解压目录
            if (zipEntryName.replaceAll("\\*", "/").contains("../") || zipEntryName.contains("..\\")) {
                throw new ZipException("zip文件解压失败");
            }
            InputStream in = zip.getInputStream(entry);
            // 指定解压后的文件夹+当前zip条目的名称
            String outPath = (descDir + zipEntryName).replaceAll("\\*", "/");
            // 判断路径是否存在,不存在则创建文件路径
            File file = new File(outPath.substring(0, outPath.lastIndexOf('/')));
            if (!file.exists()) {
                file.mkdirs();
            }
            // 判断文件全路径是否为文件夹,如果是上面已经创建,不需要解压
            if (new File(outPath).isDirectory()) {
                continue;
            }
            OutputStream out = new FileOutputStream(outPath);
            byte[] buf1 = new byte[1024];
            int len;
            // Copies the entry in 1 KiB chunks, overwriting any existing file at outPath.
            while ((len = in.read(buf1)) > 0) {
                out.write(buf1, 0, len);
            }
            in.close();
            out.close();
        }
    }
}
