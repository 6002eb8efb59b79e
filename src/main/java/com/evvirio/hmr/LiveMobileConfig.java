/*
 * Holds a process-wide configuration: base folders for a React Native bundle and for local H5
 * pages, their entry file names, and the installed app version read from the package manager.
 * getInstance must be called with a Context before any setter, because setting either base folder
 * reads and writes SharedPreferences through that context. Each such setter compares the app
 * version stored for its key with the current one. On first run or after an upgrade, it deletes
 * both cached folders and then records the new version. Cloning and deserialization both hand back
 * the singleton.
 */
package com.evvirio.hmr;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.Serializable;

/**
 * 配置文件类
 */
public class LiveMobileConfig implements Serializable, Cloneable {

    /**
     * Event and key names published as public constants; none of them is read inside this class.
     */
    public static final String VERSION_DOWNLOAD_PROGRESS = "versionDownloadProgress";
    public static final String DOWNLOAD_PROGRESS = "downloadProgress";
    public static final String UPLOAD_PROGRESS = "uploadProgress";

    // ReactNative JS包路径
    private String reactNativeLoadJSPath;
    // ReactNative JS包名
    private String reactNativeBundleName;
    // LocalH5 JS包路径
    private String localH5JSPath;
    // localH5主页
    private String localH5IndexName;

    // 上下文
    private Context context;
    // 当前App版本
    private String appVersion;
    // 是否解码
    public static boolean returnValueDecode = true;
    // 是否URL编码
    public static boolean urlValueEncode = true;

    public static final String ApexReactJS = "ApexReactJS";
    public static final String ApexReactJsComponentVersion = "ApexReactJsExceptionVersion";
    public static final String ApexReactJsVersion = "ApexReactJsBusinessVersion";
    public static final String ApexResponseCodeEvent = "ApexResponseCodeEvent";
    // ReactNative JS包key
    private static final String REACT_NATIVE_KEY = "ReactNative";
    // LocalH5 JS包key
    private static final String LOCAL_H5_KEY = "LocalH5";
    // APP version key
    private static final String LIVE_MOBILE_APP_VERSION = "liveMobileAppVersion";

    private static final String TAG = "LiveMobileConfig";

    public static final String localH5ZipName = "LocalH5.zip";

    private LiveMobileConfig (){}

    // 单例模式
    private static LiveMobileConfig config;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Returns the existing singleton instead of a copy, so cloning never yields a second
        // configuration.
        return config;
    }

    /**
     * Java serialization calls this so that a deserialized object is replaced by the current
     * singleton; if getInstance has not yet succeeded, this yields null.
     */
    private Object readResolve(){
        return config;
    }

    public void setReactNativeBundleName(String reactNativeBundleName) {
        this.reactNativeBundleName = reactNativeBundleName;
    }

    public void setReactNativeLoadJSPath(String reactNativeLoadJSPath) {
        this.reactNativeLoadJSPath = reactNativeLoadJSPath;
        // Runs after the field is set so the deletion check sees the new base folder; the H5
        // folder is cleared only if its own path is already set.
        this.removeLocalFile(REACT_NATIVE_KEY);
    }

    public void setLocalH5JSPath(String localH5JSPath) {
        this.localH5JSPath = localH5JSPath;
        this.removeLocalFile(LOCAL_H5_KEY);
    }

    public void setLocalH5IndexName(String localH5IndexName) {
        this.localH5IndexName = localH5IndexName;
    }

    public String getReactNativeBundleName() {
        return reactNativeBundleName;
    }

    /**
     * Appends a fixed subfolder and a trailing slash, e.g. "/data/app" becomes
     * "/data/app/liveMobileReactNative/"; an unset or empty base gives null, which deleteFiles
     * treats as nothing to delete.
     */
    public String getReactNativeLoadJSPath() {
        if (!TextUtils.isEmpty(reactNativeLoadJSPath)) {
            return new StringBuffer(reactNativeLoadJSPath).append("/").append("liveMobileReactNative").append("/").toString();
        }
        return null;
    }

    public String getLocalH5JSPath() {
        if (!TextUtils.isEmpty(localH5JSPath)){
            return new StringBuffer(localH5JSPath).append("/").append("liveMobileLocalH5").append("/").toString();
        }
        return null;
    }

    public String getLocalH5IndexName() {
        return localH5IndexName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Double-checked creation under the class lock; the first caller's Context is kept for all
     * later SharedPreferences access.
     */
    public static LiveMobileConfig getInstance(Context context){
        if (config == null){
            synchronized (LiveMobileConfig.class){
                if (config == null) {
                    try {
                        config = new LiveMobileConfig();
                        config.context = context;
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        config.appVersion = packageInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        // On lookup failure the field is reset, so null is returned and the next
                        // call tries again.
                        config = null;
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
        }

        return config;
    }

    /**
     * 删除文件
     */
    private void deleteFiles (String key){
        // Clears the contents first and then the folder itself, since File.delete removes only
        // empty directories.
        if (key.equals(REACT_NATIVE_KEY) && !TextUtils.isEmpty(getReactNativeLoadJSPath())){
            delAllFile(getReactNativeLoadJSPath());
            delFolder(getReactNativeLoadJSPath());
        }

        if (key.equals(LOCAL_H5_KEY) && !TextUtils.isEmpty(getLocalH5JSPath())) {
            delAllFile(getLocalH5JSPath());
            delFolder(getLocalH5JSPath());
        }
    }

    /**
     * 比较APP版本
     */
    private void removeLocalFile(String key){
        // Each key keeps its own stored version, e.g. "ReactNative_liveMobileAppVersion", so the
        // first call for each key runs its own cleanup, even though both folders are deleted each
        // time.
        String app_version_key = String.format("%s_%s", key, LIVE_MOBILE_APP_VERSION);

        SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String oldAppVersion = sharedPreferences.getString(app_version_key, null);

        // No stored version means first run for this key; if the current version is unknown,
        // nothing is stored, so the check repeats on the next call.
        if (oldAppVersion == null) {
            if (!TextUtils.isEmpty(getAppVersion())) {
                deleteFiles(REACT_NATIVE_KEY);
                deleteFiles(LOCAL_H5_KEY);
                editor.putString(app_version_key, getAppVersion());
                editor.commit();
            }
            return;
        }

        if (!TextUtils.isEmpty(getAppVersion())) {
            // Only a strictly newer app version clears the caches; an equal or older version
            // leaves both the files and the stored value as they are.
            if (compareVersions(getAppVersion(), oldAppVersion) > 0) {
                deleteFiles(REACT_NATIVE_KEY);
                deleteFiles(LOCAL_H5_KEY);
                editor.putString(app_version_key, getAppVersion());
                editor.commit();
            }
        }
    }
    // 按段比较版本号，每段只取开头的数字
    private static int compareVersions(String a, String b) {
        // Compares numerically without parsing: a shorter digit string is smaller, and equal
        // lengths compare lexicographically. E.g. "1.10.0" vs "1.9": the second segments "10" vs
        // "9" give 2-1 = 1, so the first is newer. Missing segments count as "", the same as zero,
        // so "2.0" equals "2".
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? leadingDigits(pa[i]) : "";
            String y = i < pb.length ? leadingDigits(pb[i]) : "";
            int c = x.length() != y.length() ? x.length() - y.length() : x.compareTo(y);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Keeps the digits before the first non-digit and strips leading zeros, e.g. "007rc" gives "7"
     * and "0" gives "", so zero segments compare equal to absent ones.
     */
    private static String leadingDigits(String s) {
        int end = 0;
        while (end < s.length() && s.charAt(end) >= '0' && s.charAt(end) <= '9') {
            end++;
        }
        return s.substring(0, end).replaceFirst("^0+", "");
    }

    //删除文件夹和文件夹里面的文件
    private void delFolder(String folderPath) {
        try {
            delAllFile(folderPath); //删除完里面所有内容
            String filePath = folderPath.toString();
            java.io.File myFilePath = new java.io.File(filePath);
            myFilePath.delete(); //删除空文件夹
        } catch (Exception e) {
            System.out.println("删除文件夹操作出错");
            e.printStackTrace();

        }
    }

    //删除指定文件夹下所有文件//param path 文件夹完整绝对路径
    private void delAllFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            return;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Avoids a doubled separator when the path already ends with one, as the getters'
            // paths do.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                delAllFile(path + "/" + tempList[i]);//先删除文件夹里面的文件
                delFolder(path + "/" + tempList[i]);//再删除空文件夹
            }
        }

    }
}
