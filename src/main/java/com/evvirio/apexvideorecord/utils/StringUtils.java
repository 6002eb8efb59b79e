/*
 * Formats user-facing strings, either from Android string resources or by joining face-detect tips
 * with their numbers.
 */
package com.evvirio.apexvideorecord.utils;

import android.content.Context;

import com.evvirio.apexvideorecord.R;

public class StringUtils {
    public static String getString(Context context, int id) {
        return context.getString(id);
    }

    public static String getCrashTip(Context context) {
        return getString(context, R.string.crashTip);
    }

    public static String generaFaceDetectErrorMessage(String tipsTitle,String tipsMessage,int errorCount){
        // For example, ("A", "B", 3) gives "A,B:3".
        return String.format("%s,%s:%d",tipsTitle,tipsMessage,errorCount);
    }

    public static String generaFaceDetectErrorMessage(String tipsTitle,String tipsMessage,float askScore,String actualScore,int errorCount){
        // askScore is printed with six decimals, so 0.5 gives "0.500000". The separator follows
        // the default locale.
        return String.format("%s,%s:%.6f,%s:%d",tipsTitle,tipsMessage,askScore,actualScore,errorCount);
    }
}
