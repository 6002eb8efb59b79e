/*
 * Subclasses add the payload for each share kind. Both fields start null and are stored by
 * reference, so later changes to the map show through getPlatformInfo.
 */
package com.selmelin.sns;

import java.util.HashMap;

/**
 * Base of every share kind: the platform options from JS and the optional message.
 */
public class ShareObject {
  private HashMap<String, Object> platformInfo;
  private ShareMessage message;

  public void setPlatformInfo(HashMap<String, Object> platformInfo) {
    this.platformInfo = platformInfo;
  }
  public HashMap<String, Object> getPlatformInfo() {
    return platformInfo;
  }

  public void setMessage(ShareMessage message) {
    this.message = message;
  }
  public ShareMessage getMessage() {
    return message;
  }
}
