package com.selmelin.apexcommonsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 存储读取信息的帮助类
 */

public class ApexBSSUtils {

    /**
     * 获取设置中的ReactJs 版本号
     */
    public static String getReactJsVersion(Context context) {
        // Reads from the private "ApexReactJS" preferences file through the application context,
        // so the result does not depend on which component passed the context.
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("ApexReactJS", Context.MODE_PRIVATE);
        String versionName = sp.getString("ApexReactJsBusinessVersion", null);
        if (versionName != null) {
            // A stored value that is empty or only whitespace counts as unset, so callers only
            // ever get null or a non-blank string.
            if (versionName.trim().length() == 0) {
                versionName = null;
            }
        }
        return versionName;
    }

    /**
     * 获取设置中的ReactJs 异常处理版本号
     */
    public static String getJsExceptionVersion(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("ApexReactJS", Context.MODE_PRIVATE);
        String versionName = sp.getString("ApexReactJsExceptionVersion", null);
        if (versionName != null) {
            // Same rule as the business version: blank means unset and is returned as null.
            if (versionName.trim().length() == 0) {
                versionName = null;
            }
        }
        return versionName;
    }

    // 复制文件夹
    public static void copyFolder(File src, File dest) throws IOException {

        // Directories are recreated level by level and their entries copied recursively; anything
        // else is copied byte for byte, overwriting an existing destination file.
        if (src.isDirectory()) {

            //if directory not exists, create it
            if (!dest.exists()) {
                // mkdir creates only one level, which is enough because the recursion reaches each
                // parent before its children.
                dest.mkdir();
            }

            //list all the directory contents
            String files[] = src.list();

            for (String file : files) {
                //construct the src and dest file structure
                File srcFile = new File(src, file);
                File destFile = new File(dest, file);
                //recursive copy
                copyFolder(srcFile, destFile);
            }

        } else {
            //if file, then copy it
            //Use bytes stream to support all file types
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dest);

            // The loop stops on a read of 0 or -1; read blocks until at least one byte is
            // available or end of file, so 0 does not appear for a file stream.
            byte[] buffer = new byte[1024];
            int length;
            //copy the file content in bytes
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            in.close();
            out.close();
        }
    }
}
