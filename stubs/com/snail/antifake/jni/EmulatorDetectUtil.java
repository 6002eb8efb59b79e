// Stand-in for com.snail.antifake.jni.EmulatorDetectUtil (a native device check, not served):
// a plain check of the build properties an emulator image reports.
package com.snail.antifake.jni;

import android.content.Context;
import android.os.Build;

public class EmulatorDetectUtil {

    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("Android SDK built for");
    }
}
