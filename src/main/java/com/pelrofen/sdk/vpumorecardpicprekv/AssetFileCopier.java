/*
 * Static helpers with no shared state. copy streams an asset to disk in 8 KB chunks, getDeviceId
 * and getSignature both pass their input through digest and then hex, post sends JSON over
 * HttpURLConnection and reads the reply, and saveBitmap writes a JPEG. Every failure except one
 * inside digest is logged through LogUtils and turned into a neutral result ("" or false), so
 * callers must check what comes back rather than catch.
 */
package com.pelrofen.sdk.vpumorecardpicprekv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.provider.Settings;

import com.pelrofen.sdk.vpumorecardpicprekv.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * File, device and network helpers of the recognizer: model files are copied from the assets,
 * the licence calls send a device id and the app's signing certificate.
 */
public class AssetFileCopier {
    private static final String TAG = "AssetFileCopier";

    /**
     * Copies the asset to destDir/assetName, replacing an older copy. A missing asset leaves
     * nothing behind and is only logged.
     */
    public static void copy(Context context, String assetName, String destDir) {
        File dest = new File(destDir, String.valueOf(assetName));
        try (InputStream in = context.getAssets().open(String.valueOf(assetName))) {
            // The folder is made only after the asset has opened, so a missing asset does not
            // leave an empty folder behind either.
            new File(destDir).mkdirs();
            // FileOutputStream truncates an existing file, which is how an older copy gets
            // replaced.
            try (OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (Exception e) {
            LogUtils.log(TAG, "copy " + assetName + " failed: " + e);
        }
    }

    /**
     * SHA-256 of the Android id and the package name as 64 hex characters; the same on every call
     * for one install.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // If androidId is null, concatenation yields "null" followed by the package name, so the
        // result is still 64 hex characters.
        return hex(digest("SHA-256", (androidId + context.getPackageName()).getBytes()));
    }

    /**
     * SHA-1 fingerprint of the package's first signing certificate in upper-case hex, without
     * colons; "" when the package or its signature cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static String getSignature(Context context, String packageName) {
        try {
            // An unknown package throws NameNotFoundException, which the catch below turns into
            // "".
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures != null && signatures.length > 0) {
                // Only the first certificate is hashed; SHA-1 gives 20 bytes, which hex turns into
                // 40 characters.
                return hex(digest("SHA-1", signatures[0].toByteArray()));
            }
        } catch (Exception e) {
            LogUtils.log(TAG, "getSignature failed: " + e);
        }
        return "";
    }

    /**
     * POSTs the JSON body and returns the response body on HTTP 200, otherwise "".
     */
    public static String post(String url, String jsonBody) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each give up after 15 seconds; a timeout lands in the catch
            // and yields "".
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.getOutputStream().write(jsonBody.getBytes("UTF-8"));
            // getResponseCode sends the body and waits for the status. Any status other than 200,
            // including another 2xx such as 201, returns "" without reading the body.
            if (connection.getResponseCode() != 200) {
                return "";
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return body.toString("UTF-8");
        } catch (Exception e) {
            LogUtils.log(TAG, "post failed: " + e);
            return "";
        } finally {
            // disconnect runs on every path, including the early return for a non-200 status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG, creating the parent folder.
     */
    public static boolean saveBitmap(String fileName, Bitmap bitmap) {
        if (fileName == null || bitmap == null) {
            return false;
        }
        File file = new File(fileName);
        // getParentFile is null for a bare name such as "a.jpg", and then no folder is created.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // This returns compress's own result, so false can also mean the encoder refused the
            // bitmap; an existing file is overwritten.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            LogUtils.log(TAG, "saveBitmap failed: " + e);
            return false;
        }
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            // Unlike the public helpers, this throws instead of returning a default. The only
            // names passed are SHA-256 and SHA-1, which every Java platform must provide.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // %02X prints each byte as two upper-case digits with a leading zero, and a negative
            // byte such as -1 as FF. The string is therefore always twice the byte count.
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }
}
