/*
 * Extracts every entry of a zip file into an output directory. unZipFile walks the entries in
 * archive order: for a directory entry it creates one directory. For a file entry it calls
 * getRealFileName to build the target path and create its parent directories, then copies the
 * bytes in 1 KB chunks. File entries whose canonical path does not lie inside the output directory
 * are skipped. I/O errors are only printed, so callers get no sign of a partial extraction.
 */
package com.evvirio.apexvideorecord.tools;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnZipUtils {

    private static final String TAG = "UnZipUtils";
    //根据zip路径和输出路径，解压缩zip
    public static void unZipFile(String zipFileString, String outPathString) {
        try {
            ZipFile zipFile = new ZipFile(zipFileString);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            byte[] buffer = new byte[1024];
            int readedBytes;
            while (entries.hasMoreElements()) {//循环读取所有文件
                ZipEntry zipEntry = entries.nextElement();
                if(zipEntry.isDirectory()){
                    Log.d(TAG,"zipEntry.getName()=" + zipEntry.getName());
                    // The path is built by plain concatenation, so outPathString must end with a
                    // separator; mkdir creates only the last level and returns false if it already
                    // exists.
                    String str = outPathString + zipEntry.getName();
                    Log.d(TAG,"str="+str);
                    File f = new File(str);
                    if(f.mkdir()){
                        Log.d(TAG, "unZipFile: 创建file文件夹成功");
                    }
                }else{
                    Log.d(TAG,"zipEntry.getName()=" + zipEntry.getName());
                    File target = getRealFileName(outPathString, zipEntry.getName());
                    // 跳过解压到输出目录之外的条目
                    if (!target.getCanonicalPath().startsWith(new File(outPathString).getCanonicalPath() + File.separator)) {
                        Log.d(TAG, "unZipFile: skip " + zipEntry.getName());
                        continue;
                    }
                    OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(target));
                    InputStream inputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                    // read returns up to 1024 bytes per call and -1 at the end of the entry, and
                    // only the bytes actually read are written.
                    while ((readedBytes = inputStream.read(buffer, 0, 1024)) != -1) {
                        outputStream.write(buffer, 0, readedBytes);
                    }
                    inputStream.close();
                    outputStream.close();
                }

            }
            zipFile.close();
            Log.d(TAG, "unZipFile: finished");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Splits the entry name on '/', joins every segment except the last under baseDir and creates
     * those directories, then appends the last segment; for example, base /d and a/b/c.txt give
     * /d/a/b/c.txt and create /d/a/b.
     */
    public static File getRealFileName(String baseDir, String absFileName) {
        String[] dirs = absFileName.split("/");
        File ret = new File(baseDir);
        String  substr = null;
        if (dirs.length >= 1) {
            for (int i = 0; i < dirs.length -1 ; i++) {
                substr = dirs[i];
                ret = new File(ret, substr);

            }
            Log.d(TAG,"1ret="+ret);
            if (!ret.exists())
                if(ret.mkdirs()){
                    Log.d(TAG, "getRealFileName: 创建文件夹成功");
                }
            substr = dirs[dirs.length - 1];
            Log.d(TAG,"subStr="+substr);
            ret = new File(ret, substr);
            Log.d(TAG,"2ret="+ret);
            return ret;
        }
        return ret;
    }
}
