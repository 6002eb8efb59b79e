/*
 * Share payload kinds, matched case-insensitively from JS type strings; unknown or null strings
 * return null.
 */
package com.selmelin.sns;

enum SNSShareObjectType {
  Text("Text"),File("File"),Image("Image"),WebPage("WebPage");
  private final String value;

  SNSShareObjectType(String value) {
    this.value = value;
  }

  public static SNSShareObjectType fromString(String str){
    for (SNSShareObjectType type:
      SNSShareObjectType.values()) {
      // equalsIgnoreCase returns false for null, so a null str falls through and returns null.
      if(type.value.equalsIgnoreCase(str)){
        return type;
      }
    }
    return null;
  }
}
