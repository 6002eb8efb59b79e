/*
 * Bridges to the native apexlicense library, which is loaded when the class initializes. The
 * string stored by setSignatures is passed to the native expireTime and info calls. Info's text is
 * parsed into a JSONObject, or null if the text is absent or malformed.
 */
package com.evvirio.licensecrypto;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ApexLicense {
    static {
        System.loadLibrary("apexlicense");
    }

    /**
     * Stays null until setSignatures is called, so the one-argument wrappers pass null before
     * then.
     */
    static private String signatures;

    public static void setSignatures(String signatures) {
        ApexLicense.signatures = signatures;
    }

    public static String expireTime(Context context) {
        return expireTime(context, signatures);
    }

    public static JSONObject info(Context context) {
        String info = info(context, signatures);
        if (info == null) return null;

        try {
            return new JSONObject(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static native String expireTime(Context context, String signatures);
    public static native String info(Context context, String signatures);
}
