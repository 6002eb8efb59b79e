/*
 * Decodes an image file into an RGB_565 bitmap, downsampled by an integer factor so that the
 * longer side lands near the given bound. Returns null when decoding fails.
 */
package com.selmelin.pelrofen.ocr.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelrofen.sdk.vpumorecardpicprekv.utils.LogUtils;

public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    /**
     * Uses a bound of 1024 by 1024.
     */
    public static Bitmap loadBitmap(String filePath) {
        return loadBitmap(filePath, 1024, 1024);
    }

    //读取图片文件以ww*hh的为边界压缩图片
    //pathName 为文件路径
    //ww 为压缩边框宽度
    //hh 为压缩边框高度
    public static Bitmap loadBitmap(String pathName, float ww, float hh) {
        LogUtils.log(TAG, "loadBitmap() called with: pathName = [" + pathName + "], ww = [" + ww + "], hh = [" + hh + "]");
        Bitmap bitmap = null;
        BitmapFactory.Options newOpts;
        long lastTime = System.currentTimeMillis();
        try {
            newOpts = new BitmapFactory.Options();
            // The first pass only reads the image size, without allocating pixels.
            newOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, newOpts);
            int originalWidth = newOpts.outWidth;
            int originalHeight = newOpts.outHeight;

            // The sample factor comes from the longer side and is truncated: a 4000×3000 image
            // with bound 1024 gives 4000/1024 ≈ 3.9, so 3. A square image matches neither branch,
            // keeps 1 and decodes at full size.
            int be = 1;
            if (originalWidth > originalHeight && originalWidth > ww) {
                be = (int) (originalWidth / ww);
            } else if (originalWidth < originalHeight && originalHeight > hh) {
                be = (int) (originalHeight / hh);
            }

            if (be <= 0) {
                be = 1;
            }
            LogUtils.log("decodeFile", "originalWidth:" + originalWidth + ",originalHeight:"
                    + originalHeight + ",be:" + be);
            //比例压缩
            newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = false;
            // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha.
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            newOpts.inSampleSize = be;
            bitmap = BitmapFactory.decodeFile(pathName, newOpts);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        LogUtils.log(TAG, "loadBitmap 耗时 ", (System.currentTimeMillis() - lastTime));
        return bitmap;
    }
}
