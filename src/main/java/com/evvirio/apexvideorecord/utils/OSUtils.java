package com.evvirio.apexvideorecord.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class OSUtils {

    /**
     * The X-UA header: "Android <release>; <manufacturer> <model>; <package>/<version>".
     */
    public static String getSystemAndPhoneInfo(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL + "; "
                + context.getPackageName() + "/" + version;
    }
}
