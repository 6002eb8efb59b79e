/*
 * Holds only the bitmap reference and neither copies nor recycles it, so the caller owns its
 * lifetime.
 */
package com.selmelin.sns;

import android.graphics.Bitmap;

/**
 * Image share; the bitmap is the one loaded by DataUtils.
 */
public class ShareImageObject extends ShareObject {
  private Bitmap imageBitmap;
  public void setImageBitmap(Bitmap imageBitmap) {
    this.imageBitmap = imageBitmap;
  }
  public Bitmap getImageBitmap() {
    return imageBitmap;
  }
}
