/*
 * Computes a file's MD5 digest as a hex string by streaming it through MessageDigest in 1024-byte
 * chunks. The 16 digest bytes become 32 hex characters, and the one-argument overload gives
 * lowercase.
 */
package com.selmelin.apexcommonsdk.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class LiveMobileMD5Util {
    private static final String TAG = "LiveMobileMD5Util";

    public static String getFileMD5(File file) {
        return getFileMD5(file, false);
    }

    /**
     * 获取文件的MD5
     *
     * @param file   待计算文件
     * @param toUper 是否转为大写
     * @return 字符串MD5
     */
    public static String getFileMD5(File file, boolean toUper) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            while (true) {
                int length = fileInputStream.read(buffer);
                if (length != -1) {
                    messageDigest.update(buffer, 0, length);
                } else {
                    // read returns -1 only at end of file, so the digest covers every byte read
                    // before it.
                    return bytesToHex(messageDigest.digest(), toUper);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            // Any failure, such as a missing file, is logged and yields an empty string instead of
            // an exception.
            return "";
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e2) {
                    Log.e(TAG, e2.getMessage());
                }
            }
        }
    }


    /**
     * 转换为16进制字符串
     *
     * @param bytes  字节数组
     * @param toUper 是否转为大写
     */
    private static String bytesToHex(byte[] bytes, boolean toUper) {
        StringBuffer sb = new StringBuffer();
        for (byte b : bytes) {
            // Masking with 0xFF stops sign extension: byte -1 gives "ff", not "ffffffff", and 0x0A
            // gives "a", padded to "0a" below.
            String result = Integer.toHexString(b & 0xFF);
            if (result.length() == 1) {
                result = "0" + result;
            }
            sb.append(result);
        }
        return toUper ? sb.toString().toUpperCase() : sb.toString().toLowerCase();
    }
}
