/*
 * Stand-in (host): Fresco's native JPEG transcoder (libnative-imagetranscoder), which cannot load
 * on the JVM. The image pipeline hands it JPEGs that must be turned upright (a camera photo's EXIF
 * orientation) or scaled; this Robolectric shadow decodes the JPEG, turns and scales it by the
 * given angle or EXIF orientation and numerator (over 8) and writes it out as a JPEG at the given
 * quality.
 */
package com.evvirio.host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.facebook.imagepipeline.nativecode.NativeJpegTranscoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NativeJpegTranscoder.class, isInAndroidSdk = false)
public class ShadowNativeJpegTranscoder {

  @Implementation
  protected static void nativeTranscodeJpeg(InputStream in, OutputStream out, int rotationAngle,
      int scaleNumerator, int quality) throws IOException {
    Matrix matrix = new Matrix();
    matrix.setRotate(rotationAngle);
    transcode(in, out, matrix, scaleNumerator, quality);
  }

  @Implementation
  protected static void nativeTranscodeJpegWithExifOrientation(InputStream in, OutputStream out,
      int exifOrientation, int scaleNumerator, int quality) throws IOException {
    Matrix matrix = new Matrix();
    // EXIF orientations 2..8: mirrored, 180°, mirrored upside down, transposed, 90°, transversed, 270°.
    matrix.setRotate(new int[] {0, 0, 0, 180, 180, 90, 90, -90, -90}[exifOrientation]);
    if (exifOrientation == 2 || exifOrientation == 4 || exifOrientation == 5 || exifOrientation == 7) {
      matrix.postScale(-1, 1);
    }
    transcode(in, out, matrix, scaleNumerator, quality);
  }

  private static void transcode(InputStream in, OutputStream out, Matrix matrix, int scaleNumerator,
      int quality) throws IOException {
    Bitmap image = BitmapFactory.decodeStream(in);
    if (image == null) {
      throw new IOException("not a JPEG");
    }
    matrix.postScale(scaleNumerator / 8f, scaleNumerator / 8f);
    Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true)
        .compress(Bitmap.CompressFormat.JPEG, quality, out);
  }
}
