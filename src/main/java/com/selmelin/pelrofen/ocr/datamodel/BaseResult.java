/*
 * Common result fields: status code, message text and result kind.
 */
package com.selmelin.pelrofen.ocr.datamodel;

public class BaseResult {
    public int state;
    public String message;
    public int type;

    public BaseResult() {

    }
}
