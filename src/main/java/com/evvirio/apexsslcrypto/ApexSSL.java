/*
 * Wraps four native routines from the apexssl library behind static methods that take a Context
 * and input text. Each wrapper adds the signatures string held in a static field. The library
 * loads when the class is first initialised, and until setSignatures is called the wrappers pass
 * null.
 */
package com.evvirio.apexsslcrypto;

import android.content.Context;

public class ApexSSL {

    static {
        System.loadLibrary("apexssl");
    }

    /**
     * One value is shared by every wrapper call in the process, and each setSignatures call
     * replaces it.
     */
    private static String signatures;

    public static void setSignatures(String signs) {
        signatures = signs;
    }

    private native static String encrypt(final Context context, final String in, final String signatures);
    private native static String decrypt(final Context context, final String in, final String signatures);
    private native static String hash(final Context context, final String in, final String signatures);
    private native static String sign(final Context context, final String in, final String s, final String signatures);


    public static String encrypt(final Context context, final String in) {
        return encrypt(context, in, signatures);
    }

    public static String decrypt(final Context context, final String in) {
        return decrypt(context, in, signatures);
    }

    public static String hash(final Context context, final String in) {
        return hash(context, in, signatures);
    }

    public static String sign(final Context context, final String msg, final String s) {
        return sign(context, msg, s, signatures);
    }

}
