/*
 * Authorizes the SDK's native engine for an app key, then initializes it and returns a result
 * code. InitEngine picks a path from the key's shape. A key containing '-' goes straight to the
 * native engine as an offline key. A "newAuth" key is checked against a cached server response and
 * refreshed through getAuthorization. Any other key goes through oldInitEngine, which fetches and
 * caches a signed response via authAndPostData. Cached responses, their expiry in epoch seconds
 * and a device id live in a SharedPreferences file named after the key, which is wiped when
 * initialization fails.
 */
package com.pelrofen.sdk.vpumorecardpicprekv;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.pelrofen.sdk.nativelib.VpuMoreCardPicPreKV;
import com.pelrofen.sdk.vpumorecardpicprekv.utils.ICCardUtil;
import com.pelrofen.sdk.vpumorecardpicprekv.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result codes pass through the static AUTH_SUCCESS, which several methods overwrite, so the last
 * writer decides what InitEngine maps and returns.
 */
public class VpuAuthManager {
    public static final int ERROR_SIGNATURE = 201;
    /**
     * When true, InitEngine's "newAuth" path asks the server again even if the cache is still
     * valid. getAuthorization clears authorizationDes304One after caching a response while this
     * flag is set.
     */
    public static boolean authorizationDes304 = false;
    public static boolean authorizationDes304One = true;
    /**
     * Static and shared by all instances; holds the latest native or server result code, with 0
     * meaning success and 203 the fallback.
     */
    private static int AUTH_SUCCESS = 203;
    /**
     * Base64-encoded endpoint addresses, decoded only when authAndPostData builds a request.
     */
    private static String APPAUTH_URL = "aHR0cHM6Ly9iY3JzLmludHNpZy5uZXQvYmNyL0JDUlNES19VcGRhdGVfVXNhZ2VfMg==";
    private static String APPAUTH_URL_IPV6 = "aHR0cHM6Ly9iY3JzLWIuaW50c2lnLm5ldC9iY3IvQkNSU0RLX1VwZGF0ZV9Vc2FnZV8y";
    private static String APPKEY_ITEM = "?app_key=";
    private static String APPID_ITEM = "&app_id=";
    private static String APPID_POST_ITEM = "app_id:";
    private static String DEVICE_POST_ITEM = "\ndevice_id:";
    private static String APPKEY_POST_ITEM = "\napp_key:";
    /**
     * Static second key part passed to every native InitEngine call. It is filled from the server
     * JSON, or from the text after '_' in an offline key.
     */
    private static String appkey_second = "";
    /**
     * Preference key names. The methods write the same values as literal strings, so a rename here
     * must also be made at those call sites.
     */
    private final String sp_authorizationDes = "sp_authorizationDes";
    private final String sp_app_key_cache_time = "sp_app_key_cache_time";
    private final String sp_deviceid = "sp_deviceid";
    private final String newAuth = "newAuth";
    private SharedPreferences mSp;
    private String authorizationDes;
    private String offlineAppKey = "";
    private String deviceId = "";
    private long deadLine = 0L;
    private int credit = 0;
    private String msg = "";
    private String secret_id = "";
    private String package_id = "";
    private boolean useIPV6 = false;
    /**
     * POSTs a plain-text body to the decoded endpoint and returns the response body. The body has
     * the form "app_id:<package>\ndevice_id:<id>\napp_key:<key>", and the same key and package are
     * repeated as query parameters. Any exception or non-200 status yields an empty string, which
     * callers must handle before parsing it as JSON.
     */
    private String authAndPostData(Context context, String appid) {
        StringBuilder builder = new StringBuilder();
        HttpsURLConnection connection = null;
        try {
            String postData = (new StringBuffer()).append(APPID_POST_ITEM).append(context.getPackageName()).append(DEVICE_POST_ITEM).append(deviceId).append(APPKEY_POST_ITEM).append(appid).toString();
            String url = new String(Base64.decode(APPAUTH_URL.getBytes(), Base64.DEFAULT));
            if (useIPV6) {
                url = new String(Base64.decode(APPAUTH_URL_IPV6.getBytes(), Base64.DEFAULT));
            }
            url = (new StringBuffer()).append(url).append(APPKEY_ITEM).append(appid).append(APPID_ITEM).append(context.getPackageName()).toString();
            LogUtils.log(postData, url);
            connection = (HttpsURLConnection)(new URL(url)).openConnection();
            connection.setRequestMethod("POST");
            connection.getOutputStream().write(postData.getBytes());
            int state = connection.getResponseCode();
            LogUtils.log(state);
            if (state == 200) {
                builder.append(this.readContent(connection.getInputStream()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != connection) {
                connection.disconnect();
            }

        }

        LogUtils.log(builder.toString());
        return builder.toString();
    }

    /**
     * Copies a server JSON response into the instance fields and the statics. A missing key resets
     * its field to a default, so values from an earlier response do not survive. Note that
     * AUTH_SUCCESS becomes the JSON "error" value, or 203 when that key is absent.
     */
    private void checkAuthorizationContent(String b64Content) {
        try {
            JSONObject jsonObject = new JSONObject(b64Content);
            this.deadLine = jsonObject.has("deadLine") ? jsonObject.getLong("deadLine") : 0L;
            this.credit = jsonObject.has("credit") ? jsonObject.getInt("credit") : 0;
            this.msg = jsonObject.has("msg") ? jsonObject.getString("msg") : "";
            this.secret_id = jsonObject.has("secret_id") ? jsonObject.getString("secret_id") : "";
            this.package_id = jsonObject.has("package_id") ? jsonObject.getString("package_id") : "";
            this.offlineAppKey = jsonObject.has("appkey") ? jsonObject.getString("appkey") : "";
            AUTH_SUCCESS = jsonObject.has("error") ? jsonObject.getInt("error") : 203;
            appkey_second = jsonObject.has("appkey_second") ? jsonObject.getString("appkey_second") : "";
        } catch (JSONException e) {
            LogUtils.log(e.getMessage());
        }

    }

    /**
     * Requests authorization for a "newAuth" key. It sends JSON holding the device id, key,
     * package name, lowercased signing signature and a native-generated signature hash. A
     * non-empty reply is cached with its expiry time and parsed into the fields. The reply is not
     * stored in authorizationDes, and InitEngine ignores the return value and reads offlineAppKey
     * instead.
     */
    private String getAuthorization(Context mContext, String appKey) {
        String result = "";

        try {
            String onlineappdata = "aHR0cHM6Ly9hcGkudGV4dGluLmNvbS9ib3NzL3Nkay9hdXRob3JpemF0aW9uL2FwcGx5";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceid", deviceId);
            jsonObject.put("online_key", appKey);
            jsonObject.put("package_id", mContext.getPackageName());
            String signature = AssetFileCopier.getSignature(mContext, mContext.getPackageName());
            jsonObject.put("secret_id", signature.toLowerCase());

            String gsignmd5 = VpuMoreCardPicPreKV.GenerateSignature(mContext, deviceId, appKey);
            jsonObject.put("signature_md5", gsignmd5);

            result = AssetFileCopier.post(new String(Base64.decode(onlineappdata.getBytes(), Base64.DEFAULT)), jsonObject.toString());
            if (!TextUtils.isEmpty(result)) {
                LogUtils.log(result);
                if (mSp != null) {
                    // cache the authorization for 30 days
                    long cacheTime = System.currentTimeMillis() / 1000L + 2592000L;
                    mSp.edit().putLong("sp_app_key_cache_time", cacheTime).apply();
                    mSp.edit().putString("sp_authorizationDes", result).apply();
                    if (authorizationDes304) {
                        authorizationDes304One = false;
                    }
                }

                checkAuthorizationContent(result);
            }
        } catch (UnsatisfiedLinkError e) {
            LogUtils.log(e.getMessage());
        } catch (Exception e) {
            LogUtils.log(e.getMessage());
        }

        return result;
    }

    /**
     * Builds a support log whose header line asks the reader to send it to technical support. It
     * holds the package, signature, key, final code and that code's message. The text is only
     * logged; InitEngine ignores the returned string.
     */
    private static String getPkgSigKeyLog(Context context, String key, int result, String authorizationDes) {
        StringBuffer buffer = new StringBuffer();
        String pkg = context.getPackageName();
        String sig = AssetFileCopier.getSignature(context, pkg);
        buffer.append("请将下面日志发送给示例科技技术支持：");
        buffer.append("Pkg:" + pkg + "\n");
        buffer.append("Sig:" + sig + "\n");
        buffer.append("Appkey:" + key + "\n");
        buffer.append("code:" + result + "\n");
        buffer.append("msg:" + ICCardUtil.commentMsgRecg(result) + "\n");
        if (!TextUtils.isEmpty(authorizationDes)) {
            buffer.append("authorizationDes:" + authorizationDes + "\n");
        }

        LogUtils.log(buffer.toString());
        return buffer.toString();
    }

    /**
     * Handles keys that are neither offline nor "newAuth". It reuses the cached response unless
     * its "deadLine" (epoch seconds) has passed; without a cache it fetches one. An empty fetch
     * makes new JSONObject("") throw, which InitEngine turns into 203.
     */
    private int oldInitEngine(Context context, String appKey, String modelPath) throws JSONException {
        if (!TextUtils.isEmpty(this.authorizationDes)) {
            JSONObject jsonObject = new JSONObject(this.authorizationDes);
            int error = jsonObject.has("error") ? jsonObject.getInt("error") : 203;
            if (error != 0) {
                return error;
            } else {
                // A missing "deadLine" defaults to 203 seconds, which is always earlier than the
                // current time, so the response is fetched again.
                long deadline = jsonObject.has("deadLine") ? jsonObject.getLong("deadLine") : 203L;
                long mFileMD5 = System.currentTimeMillis() / 1000L;
                if (mFileMD5 > deadline) {
                    this.authorizationDes = this.authAndPostData(context, appKey);
                    if (!TextUtils.isEmpty(this.authorizationDes)) {
                        LogUtils.log(this.authorizationDes);
                        if (this.mSp != null) {
                            long cacheTime = System.currentTimeMillis() / 1000L + 2592000L;
                            this.mSp.edit().putLong("sp_app_key_cache_time", cacheTime).apply();
                            this.mSp.edit().putString("sp_authorizationDes", this.authorizationDes).apply();
                        }
                    }

                    JSONObject innerObject = new JSONObject(this.authorizationDes);
                    int innerError = innerObject.has("error") ? innerObject.getInt("error") : 203;
                    if (innerError != 0) {
                        return innerError;
                    } else {
                        String secret = innerObject.has("secret") ? innerObject.getString("secret") : "";
                        // The secret must match the app's signing signature once colons are
                        // removed and case is ignored. For example, "ab:cd:ef" becomes "ABCDEF"
                        // and matches a signature "abcdef". A mismatch returns ERROR_SIGNATURE
                        // without calling native code.
                        if (!TextUtils.isEmpty(secret) && TextUtils.equals(AssetFileCopier.getSignature(context, context.getPackageName()).toUpperCase(), secret.replace(":", "").toUpperCase())) {
                            // This path passes a device id freshly read from AssetFileCopier, not
                            // the cached this.deviceId.
                            AUTH_SUCCESS = VpuMoreCardPicPreKV.InitEngine(context, secret, AssetFileCopier.getDeviceId(context), modelPath, appkey_second);
                            LogUtils.log(secret, AUTH_SUCCESS);
                        } else {
                            return ERROR_SIGNATURE;
                        }

                        return AUTH_SUCCESS;
                    }
                } else {
                    String secret = jsonObject.has("secret") ? jsonObject.getString("secret") : "";
                    if (!TextUtils.isEmpty(secret) && TextUtils.equals(AssetFileCopier.getSignature(context, context.getPackageName()).toUpperCase(), secret.replace(":", "").toUpperCase())) {
                        AUTH_SUCCESS = VpuMoreCardPicPreKV.InitEngine(context, secret, AssetFileCopier.getDeviceId(context), modelPath, appkey_second);
                        LogUtils.log(secret, AUTH_SUCCESS);
                    } else {
                        return ERROR_SIGNATURE;
                    }

                    return AUTH_SUCCESS;
                }
            }
        } else {
            this.authorizationDes = this.authAndPostData(context, appKey);
            if (!TextUtils.isEmpty(this.authorizationDes)) {
                LogUtils.log(this.authorizationDes);
                if (this.mSp != null) {
                    long mFileMD5 = System.currentTimeMillis() / 1000L + 2592000L;
                    this.mSp.edit().putLong("sp_app_key_cache_time", mFileMD5).apply();
                    this.mSp.edit().putString("sp_authorizationDes", this.authorizationDes).apply();
                }
            }

            JSONObject jsonObject = new JSONObject(this.authorizationDes);
            int error = jsonObject.has("error") ? jsonObject.getInt("error") : 203;
            if (error != 0) {
                return error;
            } else {
                String secret = jsonObject.has("secret") ? jsonObject.getString("secret") : "";
                if (!TextUtils.isEmpty(secret) && TextUtils.equals(AssetFileCopier.getSignature(context, context.getPackageName()).toUpperCase(), secret.replace(":", "").toUpperCase())) {
                    AUTH_SUCCESS = VpuMoreCardPicPreKV.InitEngine(context, secret, AssetFileCopier.getDeviceId(context), modelPath, appkey_second);
                    LogUtils.log(secret, AUTH_SUCCESS);
                } else {
                    return ERROR_SIGNATURE;
                }

                return AUTH_SUCCESS;
            }
        }
    }

    /**
     * Joins the lines with "\n" after each one, so a non-empty body always ends with a newline
     * whatever the server's line endings were.
     */
    private String readContent(InputStream is) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        StringBuffer builder = new StringBuffer();

        String line;
        while((line = in.readLine()) != null) {
            builder.append(line + "\n");
        }

        return builder.toString();
    }

    // Decodes the expiry date (yyyyMMdd) stored as hex inside the key.
    private static String getExpireDate(String key) {
        LogUtils.log("getExpireDate() called with: key = [" + key + "]");
        String date = "error";
        if (!TextUtils.isEmpty(key)) {
            try {
                int lastIndex = key.lastIndexOf('-');
                String hex;
                if (lastIndex > 0) {
                    hex = key.substring(lastIndex - 6, lastIndex - 1);
                } else {
                    hex = key.substring(20, 25);
                }
                int value;
                if (key.split("-")[0].length() == 26) {
                    value = Integer.parseInt(hex, 16) + 20000000;
                } else {
                    value = Integer.parseInt(hex, 16) + 20002000;
                }
                date = value >= 20150000 ? "" + value : null;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * Returns 0 on success or a positive error code.
     */
    public int InitEngine(Context context, String appKey, String modelPath) {
        LogUtils.log("InitEngine() called with: context = [" + context + "], appKey = [" + appKey + "], model_path_mnn_det = [" + modelPath + "]");
        try {
            if (!appKey.contains("-")) {
                // The preference file is private to the app (mode 0) and named after the key, so
                // each key keeps its own cache.
                this.mSp = context.getSharedPreferences(appKey, 0);
                this.deviceId = this.mSp.getString("sp_deviceid", (String) null);
                // A cached id is reused only if it has exactly 64 characters; otherwise a new one
                // is generated and stored.
                if (this.deviceId == null || this.deviceId.length() != 64) {
                    this.deviceId = AssetFileCopier.getDeviceId(context);
                    this.mSp.edit().putString("sp_deviceid", this.deviceId).apply();
                }

                LogUtils.log(this.deviceId);
                this.authorizationDes = this.mSp.getString("sp_authorizationDes", "");
                if (!appKey.startsWith("newAuth")) {
                    AUTH_SUCCESS = this.oldInitEngine(context, appKey, modelPath);
                } else {
                    long mFileMD5;
                    // When there is no cache, AUTH_SUCCESS keeps its previous static value, which
                    // starts at 203.
                    if (!TextUtils.isEmpty(this.authorizationDes)) {
                        LogUtils.log(this.authorizationDes);
                        checkAuthorizationContent(this.authorizationDes);
                    }

                    if (!TextUtils.isEmpty(this.offlineAppKey)) {
                        AUTH_SUCCESS = VpuMoreCardPicPreKV.InitEngine(context, this.offlineAppKey, this.deviceId, modelPath, appkey_second);
                        LogUtils.log(this.offlineAppKey, AUTH_SUCCESS);
                    }

                    long cacheTime = this.mSp.getLong("sp_app_key_cache_time", 0L);
                    mFileMD5 = System.currentTimeMillis() / 1000L;
                    LogUtils.log(new Object[]{mFileMD5, cacheTime});
                    // Asks the server again when init failed, when the cache time has passed, or
                    // when the flag forces it. On a first run, the cache time defaults to 0, so
                    // the current time is always later and the fetch happens.
                    if (AUTH_SUCCESS != 0 || mFileMD5 > cacheTime || authorizationDes304) {
                        this.getAuthorization(context, appKey);
                        if (!TextUtils.isEmpty(this.offlineAppKey)) {
                            AUTH_SUCCESS = VpuMoreCardPicPreKV.InitEngine(context, this.offlineAppKey, this.deviceId, modelPath, appkey_second);
                        }

                        LogUtils.log(this.offlineAppKey, AUTH_SUCCESS);
                    }
                }
            } else {
                // An offline key such as "X-Y_Z" splits into "X-Y" as the key and "Z" as the
                // second part. Text after a second '_' is dropped.
                String[] divArr = appKey.split("_");
                if (divArr.length >= 2) {
                    this.offlineAppKey = divArr[0];
                    appkey_second = divArr[1];
                } else {
                    this.offlineAppKey = appKey;
                }

                // Offline keys are initialized with an empty device id.
                this.deviceId = "";
                AUTH_SUCCESS = VpuMoreCardPicPreKV.InitEngine(context, this.offlineAppKey, "", modelPath, appkey_second);
                LogUtils.log(this.offlineAppKey, AUTH_SUCCESS);
            }
        } catch (Exception e) {
            LogUtils.log(e.getMessage());
            AUTH_SUCCESS = 203;
        }

        // Maps native negative codes to SDK codes: -9 and -4 end as 309, -3 as 103, -2 as 101 and
        // -1 as 102. Any other code is returned unchanged.
        switch(AUTH_SUCCESS) {
            case -9:
                AUTH_SUCCESS = 309;
                break;
            case -4:
                AUTH_SUCCESS = 302;
                AUTH_SUCCESS = 309;
                break;
            case -3:
                AUTH_SUCCESS = 103;
                break;
            case -2:
                AUTH_SUCCESS = 101;
                break;
            case -1:
                AUTH_SUCCESS = 102;
        }

        getPkgSigKeyLog(context, appKey, AUTH_SUCCESS, this.authorizationDes);
        // The cached response has already been used and logged, so the in-memory copy is cleared;
        // the stored preference copy is kept on success.
        this.authorizationDes = "";
        LogUtils.log(new Object[]{getExpireDate(this.offlineAppKey)});
        // On failure the whole preference file is cleared, including the device id and cache time,
        // so the next call fetches again.
        if (AUTH_SUCCESS != 0 && null != this.mSp) {
            this.mSp.edit().clear().apply();
        }

        return AUTH_SUCCESS;
    }
}
