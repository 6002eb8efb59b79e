/*
 * Renames an existing file within its own directory to prefix_currentMillis.ext and returns the
 * new absolute path, or null when the path is empty, the file is missing or the rename fails.
 */
package com.selmelin.pelrofen.ocr;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {
    public static String rename(String path, String prefix){
        if (TextUtils.isEmpty(path)){
            return null;
        }
        File file = new File(path);
        if (!file.exists()){
            return null;
        }
        String oldPath = file.getAbsolutePath();
        String ext = "";
        int index = oldPath.lastIndexOf(".");
        if (index > 0){
            ext = oldPath.substring(index + 1);
        }
        // For example "/x/card.jpg" with prefix "front" becomes "/x/front_<millis>.jpg"; with no
        // extension the name ends in a bare dot.
        File newFile = new File(file.getParent(),String.format("%s_%s.%s",prefix,System.currentTimeMillis(),ext));
        boolean result = file.renameTo(newFile);
        if (result){
            return newFile.getAbsolutePath();
        }
        return null;
    }
}
