/*
 * Callbacks for completion, focus loss, integer percent progress, and errors carrying code and
 * text.
 */
package com.evvirio.apexvideorecord.interfaces;

public interface InterfaceCallback {
    void SpeakingCompleted();

    void onFocusLost();
    void onSpeakProgress(int percent);
    void ErrorBack(int errorCode, String errorStr);
}
