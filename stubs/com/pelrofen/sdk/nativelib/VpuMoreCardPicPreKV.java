/*
 * Stand-in for the native card-recognition engine (libVpuMoreCardPicPreKV, JNI class
 * com.pelrofen.sdk.nativelib.VpuMoreCardPicPreKV), which is not available on the JVM.
 * Its InitEngine is a licence check: this stand-in always refuses the key (-1, mapped by
 * VpuAuthManager to 102), so the engine is never licensed. Calls that need a licensed engine
 * answer as an unlicensed engine does: no border (-1) and the result string "304".
 */
package com.pelrofen.sdk.nativelib;

import android.content.Context;
import android.graphics.Bitmap;

public class VpuMoreCardPicPreKV {
    private static final int KEY_REFUSED = -1;
    private static final int NOT_FOUND = -1;
    private static final String NOT_LICENSED = "304";

    public static int InitEngine(Context context, String key, String deviceId, String modelPath, String secondKey) {
        return KEY_REFUSED;
    }

    public static String GenerateSignature(Context context, String deviceId, String appKey) {
        return "";
    }

    public static String GetVersion() {
        return "stand-in";
    }

    public static String RecognizeCard(String picPath, String rootPath, double expandPix) {
        return NOT_LICENSED;
    }

    public static String RecognizeCardBmp(Bitmap bitmap, String rootPath, double expandPix) {
        return NOT_LICENSED;
    }

    public static String RecognizeCardYUV(byte[] data, int width, int height, String rootPath, double expandPix) {
        return NOT_LICENSED;
    }

    public static int detectBorder(String path, int[] border) {
        return NOT_FOUND;
    }

    public static int detectBorderYUV2(byte[] data, int width, int height, int[] border) {
        return NOT_FOUND;
    }

    public static String detectImageAndAttack(String modelPath, String imgPath) {
        return NOT_LICENSED;
    }

    public static String detectImageAndAttackBmp(String modelPath, Bitmap bitmap) {
        return NOT_LICENSED;
    }

    public static String detectYuvImageAndAttack(String modelPath, byte[] data, int width, int height) {
        return NOT_LICENSED;
    }

    public static String checkCardFace(String faceModelPath, String imgPath, String faceImgPath) {
        return NOT_LICENSED;
    }

    public static int setRecognizerType(String modelPath, int type, String typeName, int description) {
        return 0;
    }

    public static int setCustomPath(String path) {
        return 0;
    }

    public static int setFaceModelPath(String path) {
        return 0;
    }

    public static int setVerification(int verification) {
        return 0;
    }

    public static int OpenCatchRaw(int open) {
        return 0;
    }

    public static void setLogLevel(int level) {
    }

    public static void setDetectImageAndRecognize(String modelPath, int flag) {
    }

    public static void ReleaseMemory() {
    }

    public static int trimImageS(String path, String outPath, int expansionCrop) {
        return NOT_FOUND;
    }
}
