/*
 * Mutable holder for one OCR request's options, filled from and written back to bridge maps.
 */
package com.selmelin.pelrofen.ocr;

public class OcrParameter {
    public String customInfo;
    public String appKey;
    public String filePath;
    public int type;
}
