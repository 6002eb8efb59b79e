/*
 * Callback pair receiving either a recognition result string or an error code.
 */
package com.pelrofen.sdk.vpumorecardpicprekv.utils;

public interface IRecogStatusListener {

    void onRecognizeError(int code);

    void onRecognizeSuccess(String json);
}
