/*
 * Maps Android audio focus change codes to six abstract callbacks, one for each focus state, so
 * subclasses need not switch on raw integers. The framework calls onAudioFocusChange, and exactly
 * one matching method runs per change.
 */
package com.evvirio.apexvideorecord.interfaces;

import android.media.AudioManager;

public abstract class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Uses this class's own name rather than getClass(), so every subclass gets the same tag
     * value.
     */
    public final String TAG = AudioFocusListener.class.getSimpleName();
    @Override
    public void onAudioFocusChange(int focusChange) {
        // A focusChange value outside the six cases matches nothing and is dropped without any
        // callback being invoked.
        switch (focusChange){
            //当其他应用申请焦点之后又释放焦点会触发此回调
            //可重新播放音乐
            case AudioManager.AUDIOFOCUS_GAIN:
                onAudioFocusGain();
                break;
            //暂时失去AudioFocus，但是可以继续播放，不过要在降低音量
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                onAudioFocusLossTransientCanDuck();
                break;
            //暂时失去AudioFocus，并会很快再次获得
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                onAudioFocusLossTransient();
                break;
            //暂时获取到AudioFocus，其他应用可降低音量继续播放
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                onAudioFocusGainTransientMayDuck();
                break;
            //暂时获取AudioFocus
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                onAudioFocusGainTransient();
                break;
            //失去AudioFocus
            case AudioManager.AUDIOFOCUS_LOSS:
                onAudioFocusLoss();
                break;
        }
    }

    /**
     * Also fires when another app that took focus gives it back.
     */
    public abstract void onAudioFocusGain();

    public abstract void onAudioFocusLossTransientCanDuck();

    public abstract void onAudioFocusLoss();

    public abstract void onAudioFocusLossTransient();

    public abstract void onAudioFocusGainTransientMayDuck();

    public abstract void onAudioFocusGainTransient();
}
