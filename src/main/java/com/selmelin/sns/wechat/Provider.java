/*
 * getFileUri turns an existing file into a content URI string and grants the WeChat package read
 * access to that URI.
 */
package com.selmelin.sns.wechat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands a local file to WeChat as a content URI of the app's FileProvider (see the manifest and
 * res/xml/sns_file_paths.xml); WeChat 7.0.13 and later on Android 7 and later read shared files
 * only this way.
 */
public class Provider {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * Returns null for a missing file.
     */
    public static String getFileUri(Context context, File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        // The authority is the package name plus ".sns.fileprovider" and must match the manifest;
        // getUriForFile throws IllegalArgumentException for a file outside the configured paths.
        Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".sns.fileprovider", file);
        context.grantUriPermission(WECHAT_PACKAGE, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return contentUri.toString();
    }
}
