/*
 * Share payload holding a web page URL, stored exactly as JS sent it.
 */
package com.selmelin.sns;

public class ShareWebPageObject extends ShareObject {
  private String webpageURL;
  public void setWebpageURL(String webpageURL) {
    this.webpageURL = webpageURL;
  }
  public String getWebpageURL() {
    return webpageURL;
  }
}
