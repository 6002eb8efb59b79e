/*
 * Plain public static fields with no accessors: every user reads and writes the same values
 * directly, and they stay set until reassigned. isEmulator only reads android.os.Build constants.
 */
package com.selmelin.apexanychatsdk;

import android.os.Build;
import android.os.Handler;
import android.view.SurfaceView;

/**
 * State shared by the module, the two view managers and MainActivity during a video call: whether
 * the call runs, the local and remote surfaces, and the bitrate poller with its handler.
 */
public class ApexVideoUtil {
    /**
     * Starts false; only the callers change it.
     */
    public static boolean startVideo = false;
    public static Handler handler;
    public static Runnable runnable;
    public static SurfaceView localView;
    public static SurfaceView remoteView;

    /**
     * Tells an emulator from a device by the build's fingerprint, model, maker and product.
     */
    public static boolean isEmulator() {
        // Any single match returns true. The checks cover stock emulator images, Genymotion, and
        // the goldfish and ranchu emulator hardware names.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }
}
