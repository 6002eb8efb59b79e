package com.evvirio.apexvideorecord.interfaces;

/**
 * AudioFocusListener with empty bodies, so a listener overrides only the changes it handles.
 */
public class SimpleAudioFocusListener extends AudioFocusListener {

    @Override
    public void onAudioFocusGain() {
    }

    @Override
    public void onAudioFocusLossTransientCanDuck() {
    }

    @Override
    public void onAudioFocusLoss() {
    }

    @Override
    public void onAudioFocusLossTransient() {
    }

    @Override
    public void onAudioFocusGainTransientMayDuck() {
    }

    @Override
    public void onAudioFocusGainTransient() {
    }
}
