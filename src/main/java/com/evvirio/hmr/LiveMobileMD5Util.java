/*
 * Computes a file's MD5 digest as a 32-character hex string, reading the file in 1 KB chunks; the
 * one-argument form gives lowercase. Any failure, including a missing file, is logged and yields
 * an empty string instead of an exception.
 */
package com.evvirio.hmr;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * 文件MD5工具类
 */
public class LiveMobileMD5Util {

    private static final String TAG = "LiveMobileMD5Util";

    public static String getFileMD5(File file) {
        return getFileMD5(file, false);
    }

    /**
     * 获取文件md5值
     *
     * @param upperCase 是否转大写
     */
    public static String getFileMD5(File file, boolean upperCase) {
        FileInputStream in = null;

        try {
            in = new FileInputStream(file);
            MessageDigest md = MessageDigest.getInstance("MD5");

            byte[] buffer = new byte[1024];
            int len;

            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }

            byte[] b = md.digest();

            return bytesToHex(b, upperCase);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return "";
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }

    }

    private static String bytesToHex(byte[] bytes, boolean upperCase) {
        StringBuffer hexStp = new StringBuffer();

        for (byte aByte : bytes) {
            // Masking with 255 turns the signed byte into 0–255, e.g. -1 becomes 255 and "ff";
            // single digits are padded, so 10 becomes "0a", keeping two characters per byte.
            String hexStr = Integer.toHexString(aByte & 255);

            if (hexStr.length() == 1) {
                hexStr = '0' + hexStr;
            }

            hexStp.append(hexStr);
        }

        if (upperCase) {
            return hexStp.toString().toUpperCase();
        } else {
            return hexStp.toString().toLowerCase();
        }
    }
}
