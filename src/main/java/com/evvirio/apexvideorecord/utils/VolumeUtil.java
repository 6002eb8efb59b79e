/*
 * Wraps the system AudioManager to read and set stream volumes, switch between speakerphone and
 * earpiece output, and request or give up audio focus. The manager is fetched from the context
 * given to the constructor, and the volume methods that read the field directly rely on that
 * constructor call having run. Focus handling chooses the API by platform level: from Android O it
 * builds one AudioFocusRequest, caches it and later abandons that same request, while older levels
 * pass the listener directly.
 */
package com.evvirio.apexvideorecord.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import com.evvirio.apexvideorecord.interfaces.AudioFocusListener;
import com.evvirio.apexvideorecord.interfaces.SimpleAudioFocusListener;

public class VolumeUtil {

    private volatile Context mContext = null;      // 上下文
    private volatile AudioManager mAudioManager = null; // 控制声音

    private AudioAttributes mAudioAttributes = null;
    private AudioFocusRequest mFocusRequest = null;

    public VolumeUtil(Context context) {
        mContext = context;
        // Called here so that mAudioManager is already set when any other method reads the field
        // without going through the getter.
        getAudioManager();
    }

    /**
     * Looks up the audio service on the first call and returns the cached manager after that.
     */
    public AudioManager getAudioManager() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        return mAudioManager;
    }

    /**
     * @return 最大音量值
     */
    public int getMediaMaxVolume() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * @return 当前声音模式
     */
    public int getMicroMode() {
        return mAudioManager.getMode();
    }

    /**
     * 设置声音模式
     */
    public void setMode(int mode) {
        mAudioManager.setMode(mode);
    }

    /**
     * @return 媒体音音量大小
     */
    public int getMediaVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * @return 通话音最大音量值
     */
    public int getCallMaxVolume() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
    }

    /**
     * @return 通话音当前音量大小
     */
    public int getCallVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
    }

    /**
     * @return 系统音最大音量值
     */
    public int getSystemMaxVolume() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
    }

    /**
     * @return 系统音当前音量
     */
    public int getSystemVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
    }

    /**
     * @return 警报音最大音量值
     */
    public int getAlertMaxVolume() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
    }

    /**
     * @return 警报音当前音量
     */
    public int getAlertVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM);
    }

    /**
     * 设置媒体音量大小
     */
    public void setMediaVolume(int volume) {
        // FLAG_PLAY_SOUND asks the system to play a sound on the change; the index should lie
        // between 0 and getMediaMaxVolume().
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * 设置通话音量大小
     */
    public void setCallVolume(int volume) {
        mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, AudioManager.FLAG_PLAY_SOUND);
    }


    /**
     * 设置闹钟音量大小
     */
    public void setAlermVolume(int volume) {
        mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume, AudioManager.FLAG_PLAY_SOUND);
    }


    /**
     * 设置扬声器状态
     * status : true 开启  false 关闭
     */
    public void setSpeakerStatus(boolean status) {
        // Enabling the speaker turns speakerphone on first and then switches the mode to normal.
        if (status) {
            mAudioManager.setSpeakerphoneOn(status);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            // Disabling the speaker raises the voice-call stream to its maximum with no UI flags
            // (0), enters communication mode, turns speakerphone off, and then routes output to
            // the earpiece through setRouting.
            int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxVolume, 0);
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            mAudioManager.setSpeakerphoneOn(status);
            mAudioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
        }
    }

    /**
     * Built on first use for music media playback and reused after that, unless setAudioAttributes
     * replaces it.
     */
    public AudioAttributes getAudioAttributes() {
        if (mAudioAttributes == null) {
            mAudioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)  // 用于处理媒体播放。
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
        }
        return mAudioAttributes;
    }

    public void setAudioAttributes(AudioAttributes audioAttributes) {
        mAudioAttributes = audioAttributes;
    }

    public AudioFocusRequest getAudioFocusRequest(AudioAttributes audioAttributes,
                                                  AudioManager.OnAudioFocusChangeListener listener) {
        // Only the first call builds the request. Later calls return it unchanged and ignore the
        // attributes and listener passed in; setFocusRequest can replace it, and abandonAudioFocus
        // releases this cached instance.
        if (mFocusRequest == null) {
            mFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setWillPauseWhenDucked(true) // 在音量减弱时是否暂停
                    .setAcceptsDelayedFocusGain(true) // 是否支持焦点请求延时响应的机制
                    .setOnAudioFocusChangeListener(listener) // 音频焦点改变时的事件侦听器
                    .setAudioAttributes(audioAttributes)
                    .build();
        }
        return mFocusRequest;
    }

    public void setFocusRequest(AudioFocusRequest request) {
        mFocusRequest = request;
    }

    /**
     * @return 0 失败, 1 成功, 2 延迟
     */
    public int requestMusicFocus(AudioFocusListener listener) {
        // On O and above, the request asks for full AUDIOFOCUS_GAIN and accepts delayed gain, so
        // the result can be the delayed value 2. Below O it asks for AUDIOFOCUS_GAIN_TRANSIENT on
        // the music stream, passing listener where an OnAudioFocusChangeListener is expected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return getAudioManager().requestAudioFocus(getAudioFocusRequest(getAudioAttributes(), listener));
        } else {
            return getAudioManager().requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    public void abandonAudioFocus(SimpleAudioFocusListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and above nothing is abandoned if no request was ever built, and the listener
            // argument is used only below O.
            if (mFocusRequest != null) {
                getAudioManager().abandonAudioFocusRequest(mFocusRequest);
            }
        } else {
            getAudioManager().abandonAudioFocus(listener);
        }
    }

}
