/*
 * A plain holder. The setters store references without copying or checking, so keeping only one of
 * fileData and filePath set is up to the caller.
 */
package com.selmelin.sns;

/**
 * File share: downloaded bytes or a local path, never both.
 */
public class ShareFileObject extends ShareObject {
  private byte[] fileData;
  private String filePath;

  public void setFileData(byte[] fileData) {
    this.fileData = fileData;
  }
  public byte[] getFileData() {
    return fileData;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }
  public String getFilePath() {
    return filePath;
  }
}
