/*
 * A plain bean with no validation: setters store whatever they get, null included, and getters
 * return the same references, so the thumbnail is shared, not copied.
 */
package com.selmelin.sns;

import android.graphics.Bitmap;

/**
 * Title, description and thumbnail shown with a share; any of them may be null.
 */
public class ShareMessage {
  private String title;
  private String content;
  private Bitmap thumbBitmap;

  public void setTitle(String title) {
    this.title = title;
  }
  public String getTitle() {
    return title;
  }

  public void setContent(String content) {
    this.content = content;
  }
  public String getContent() {
    return content;
  }

  public void setThumbBitmap(Bitmap thumbBitmap) {
    this.thumbBitmap = thumbBitmap;
  }
  public Bitmap getThumbBitmap() {
    return thumbBitmap;
  }
}
