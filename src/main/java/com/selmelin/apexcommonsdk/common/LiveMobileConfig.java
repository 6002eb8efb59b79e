/*
 * Holds one process-wide configuration for locally stored React Native and local H5 files, created
 * by getInstance from a Context that supplies the app's version name. Setting the React Native or
 * H5 root path also runs a version check against the SharedPreferences file "data". When no
 * version has been stored for that type, or the installed version is newer than the stored one,
 * both local file trees are deleted recursively and the current version is recorded. The getters
 * append a fixed subfolder to each root path, and those derived paths are what the deletion walks.
 */
package com.selmelin.apexcommonsdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.Serializable;

/**
 * 公共的类, 主要用作全局管理配置
 */
public class LiveMobileConfig implements Serializable, Cloneable {
    //返回值进行decode
    public static boolean returnValueDecode = true;
    //发送请求值进行encode
    public static boolean urlValueEncode = true;

    private final static String TAG = "LiveMobileConfig";
    //本地保存 app 版本号的 key
    private static final String LIVE_MOBILE_APP_VERSION = "liveMobileAppVersion";
    //reactNative 本地文件key
    private static final String REACT_NATIVE_KEY = "ReactNative";
    //localH5本地文件 key
    private static final String LOCAL_H5_KEY = "LocalH5";
    public static final String ApexResponseCodeEvent = "ApexResponseCodeEvent";

    //ReactJS
    public static final String ApexReactJS = "ApexReactJS";
    //ReactJS版本号
    public static final String ApexReactJsVersion = "ApexReactJsBusinessVersion";
    //ReactJS异常
    public static final String ApexReactJsComponentVersion = "ApexReactJsExceptionVersion";

    //进度回调参数
    public static final String DOWNLOAD_PROGRESS = "downloadProgress";
    public static final String UPLOAD_PROGRESS = "uploadProgress";
    public static final String VERSION_DOWNLOAD_PROGRESS = "versionDownloadProgress";


    public static final String localH5ZipName = "LocalH5.zip";
    //reactNative bundle 文件名称
    private String reactNativeBundleName;
    //reactNative 文件所在根路径
    private String reactNativeLoadJSPath;
    //localH5 文件所在根路径
    private String localH5JSPath;
    //localH5 入口页面名称
    private String localH5IndexName;
    //apk app 版本名字
    private String appVersion;

    public void setReactNativeBundleName(String reactNativeBundleName) {
        this.reactNativeBundleName = reactNativeBundleName;
    }

    /**
     * The path is stored before removeLocalFile runs, so any deletion it triggers works on the
     * folder under the new root.
     */
    public void setReactNativeLoadJSPath(String reactNativeLoadJSPath) {
        this.reactNativeLoadJSPath = reactNativeLoadJSPath;
        removeLocalFile(REACT_NATIVE_KEY);
    }

    public void setLocalH5JSPath(String localH5JSPath) {
        this.localH5JSPath = localH5JSPath;
        removeLocalFile(LOCAL_H5_KEY);
    }

    public void setLocalH5IndexName(String localH5IndexName) {
        this.localH5IndexName = localH5IndexName;
    }

    public String getReactNativeBundleName() {
        return reactNativeBundleName;
    }

    /**
     * Returns null for a null or empty root; otherwise, for example, root "/data/app" gives
     * "/data/app/liveMobileReactNative/" with a trailing slash.
     */
    public String getReactNativeLoadJSPath() {
        if (!TextUtils.isEmpty(reactNativeLoadJSPath)) {
            return new StringBuffer(reactNativeLoadJSPath).append("/liveMobileReactNative/").toString();
        }
        return null;
    }

    public String getLocalH5JSPath() {
        if (!TextUtils.isEmpty(localH5JSPath)) {
            return new StringBuffer(localH5JSPath).append("/liveMobileLocalH5/").toString();
        }
        return null;
    }

    public String getLocalH5IndexName() {
        return localH5IndexName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    private LiveMobileConfig() {
    }

    /**
     * Both clone and readResolve hand back the shared instance, so copying or deserializing does
     * not produce a second configuration.
     */
    protected Object clone() throws CloneNotSupportedException {
        return config;
    }

    private Object readResolve() {
        return config;
    }

    private Context context;

    private static LiveMobileConfig config;

    /**
     * If getPackageInfo fails, the half-built instance is dropped and null is returned, so a later
     * call tries again and callers must handle null. Only the Context from the first successful
     * call is kept; later arguments are ignored.
     */
    public static LiveMobileConfig getInstance(Context context) {
        if (config == null) {
            synchronized (LiveMobileConfig.class) {
                if (config == null) {
                    try {
                        config = new LiveMobileConfig();
                        config.context = context;
                        PackageInfo packageInfo = config.context.getPackageManager().getPackageInfo(config.context.getPackageName(), 0);
                        config.appVersion = packageInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        config = null;
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
        }
        return config;
    }

    /**
     * 删除历史文件
     *
     * @param fileName
     */
    private void deleteFiles(String fileName) {
        // Nothing is deleted for a type whose root path has not been set, since the derived path
        // is then null.
        if (fileName.equals(REACT_NATIVE_KEY) && !TextUtils.isEmpty(getReactNativeLoadJSPath())) {
            delAllFile(getReactNativeLoadJSPath());
            delFolder(getReactNativeLoadJSPath());
        }
        if (fileName.equals(LOCAL_H5_KEY) && !TextUtils.isEmpty(getLocalH5JSPath())) {
            delAllFile(getLocalH5JSPath());
            delFolder(getLocalH5JSPath());
        }
    }


    /**
     * 当平台更新版本之后, 需要删除 本地的 react 文件或localH5 文件
     *
     * @param fileType 文件类型 REACT_NATIVE_KEY 或者 LOCAL_H5_KEY
     */
    private void removeLocalFile(String fileType) {
        // With type REACT_NATIVE_KEY the preference key is "ReactNative_liveMobileAppVersion", so
        // each type records its own version.
        String key = String.format("%s_%s", fileType, LIVE_MOBILE_APP_VERSION);
        SharedPreferences sp = this.context.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String value = sp.getString(key, null);

        // First run for this type: both trees are cleared whichever type triggered the check, and
        // nothing at all happens when the app version is empty.
        if (value == null) {
            if (!TextUtils.isEmpty(getAppVersion())) {
                deleteFiles(REACT_NATIVE_KEY);
                deleteFiles(LOCAL_H5_KEY);
                editor.putString(key, getAppVersion());
                editor.commit();
            }
            return;
        }

        if (!TextUtils.isEmpty(getAppVersion())) {
            // Versions are compared part by part as numbers, so "1.10.0" is newer than "1.9.9".
            // Missing parts count as 0, and only the leading digits of each part are used.
            if (compareVersion(getAppVersion(), value) > 0) {
                // An equal or older installed version keeps the files, so clearing happens once
                // per upgrade for each type.
                deleteFiles(REACT_NATIVE_KEY);
                deleteFiles(LOCAL_H5_KEY);
                editor.putString(key, getAppVersion());
                editor.commit();
            }
        }


    }

    /**
     * Returns a positive value when a is newer, negative when older and zero when equal; the sign
     * may come from String.compareTo, so it is not limited to 1 and -1. Comparing the
     * zero-stripped digit strings by length first and then character by character orders them as
     * numbers without parsing, so parts too long for an int cannot overflow, and "1.0" and "1"
     * compare as equal.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = versionPart(x, i);
            String q = versionPart(y, i);
            if (p.length() != q.length()) {
                return p.length() > q.length() ? 1 : -1;
            }
            int c = p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static String versionPart(String[] parts, int i) {
        // The regex keeps only the leading digits of a part, so "3b" becomes "3" and "rc1" becomes
        // empty; stripping leading zeros then turns "007", "0" and a missing part into "7", "" and
        // "".
        String digits = i < parts.length ? parts[i].replaceAll("^(\\d*)[\\s\\S]*$", "$1") : "";
        return digits.replaceFirst("^0+", "");
    }

    /*
       * 删除指定文件夹下所有文件
       * param path 文件夹完整绝对路径
       */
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
            // A separator is added only when the path lacks a trailing one, as the getters' paths
            // already end with "/".
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                // A subdirectory is emptied first because File.delete cannot remove a directory
                // that still has contents.
                delAllFile(path + "/" + tempList[i]);//先删除文件夹里面的文件
                delFolder(path + "/" + tempList[i]);//再删除空文件夹
            }
        }
    }

    /*
     * 删除文件夹
     * param folderPath 文件夹完整绝对路径
     */
    private void delFolder(String folderPath) {
        try {
            delAllFile(folderPath); //删除完里面所有内容
            String filePath = folderPath.toString();
            File myFilePath = new File(filePath);
            // delete returns false rather than throwing when the folder cannot be removed, so that
            // case leaves the folder in place without any log.
            myFilePath.delete(); //删除空文件夹
        } catch (Exception e) {
            System.out.println("删除文件夹操作出错");
            e.printStackTrace();
        }
    }
}
