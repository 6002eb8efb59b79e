/*
 * Share payload carrying plain text, taken from the JS contentText value.
 */
package com.selmelin.sns;

public class ShareTextObject extends ShareObject {

  private String contentText;
  public void setContentText(String contentText) {
    this.contentText = contentText;
  }
  public String getContentText() {
    return contentText;
  }


}
