/*
 * Plays prompt audio files through one MediaPlayer and reports progress, completion, errors and
 * audio-focus loss to an InterfaceCallback. startSpeaking resets and asynchronously prepares a
 * file only while the speak flag set by setSpeakStatus is true. onPrepared then requests audio
 * focus, starts playback and begins a 150 ms polling loop whose snapshots TTSHandler turns into a
 * progress count scaled to the content length. onCompletion clears the speak flag, appends the
 * preparation timestamp and file name to the shared TimeRecordUtils list, and notifies the
 * callback. After destroy the player is null, so startSpeaking no longer plays anything.
 */
package com.evvirio.apexvideorecord.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evvirio.apexvideorecord.interfaces.InterfaceCallback;
import com.evvirio.apexvideorecord.interfaces.SimpleAudioFocusListener;
import com.evvirio.apexvideorecord.utils.FileUtils;
import com.evvirio.apexvideorecord.utils.VolumeUtil;

import java.lang.ref.WeakReference;

public class LocalTTsEngine implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {


    private final Context mContext;
    private MediaPlayer mMediaPlayer;
    private final InterfaceCallback mSpeakingCallback;
    private final TTSHandler mHandler;//回调合成进度时使用
    private String currentFilePath;//当前播放音频文件路径
    /**
     * Duration in milliseconds, set in onPrepared only when focus is granted, so until then it
     * still holds the previous file's length.
     */
    private int currentAudioLength;//当前解说音频时长
    private final VolumeUtil volumeUtil;
    /**
     * Wall-clock milliseconds taken when a file finishes preparing; TimeRecordUtils later
     * subtracts the first recorded value to get offsets.
     */
    private long lastRecordTime;
    public static final String CURRENT = "Current";
    public static final String TOTAL = "Total";

    /**
     * Gate checked by startSpeaking; onCompletion sets it back to false, so callers must set it
     * true again before each file.
     */
    private boolean isSpeaking;//外部是否需要播报
    private int mContentLength;//当前播放内容的长度

    public LocalTTsEngine(Context context, InterfaceCallback speakingCallback) {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mContext = context;
        mSpeakingCallback = speakingCallback;
        mHandler = new TTSHandler(LocalTTsEngine.this);
        volumeUtil = new VolumeUtil(mContext);
        // Emptying the shared record list here gives each new engine a fresh timeline for
        // generateJsonObject.
        TimeRecordUtils.getInstance().clearList();
    }

    public void setHalfVolume() {
        // Integer division rounds down, e.g. a maximum of 15 gives an index of 7.
        volumeUtil.setMediaVolume(volumeUtil.getMediaMaxVolume() / 2);
    }

    public int getNormalMusicVolume() {
        return volumeUtil.getMediaVolume();
    }

    public void setMediaVolume(int mediaVolume) {
        // The same index is applied to both the media stream and the call stream.
        volumeUtil.setMediaVolume(mediaVolume);
        volumeUtil.setCallVolume(mediaVolume);
    }

    public void setMaxMediaVolume() {
        volumeUtil.setMediaVolume(volumeUtil.getMediaMaxVolume());
        volumeUtil.setCallVolume(volumeUtil.getCallMaxVolume());
    }

    public int getCurrentFileLength() {
        return currentAudioLength;
    }


    /**
     * 录像中申请音频焦点：
     */
    private int requestAudioFocus() {
        return volumeUtil.requestMusicFocus(mAudioListener);
    }

    /**
     * 释放音频焦点:
     */
    private void abandonAudioFocus() {
        volumeUtil.abandonAudioFocus(mAudioListener);
    }


    /**
     * Starts true and is cleared only by a transient loss; a permanent loss pauses playback but
     * leaves this flag unchanged.
     */
    private boolean isAudioFocusGet = true;

    /**
     * 是否获取到了音频焦点
     */
    public boolean getFocusState() {
        return isAudioFocusGet;
    }

    /**
     * 麦克风模式是否为3
     */
    public boolean getMicroState() {
        return volumeUtil.getMicroMode() == 3;
    }

    /**
     * 开始播报提示语
     */
    public void startSpeaking(int contentLength, String fileFullPath) {
        currentFilePath = fileFullPath;
        mContentLength = contentLength;
        // When the flag is false, the path and length are still stored even though nothing is
        // played.
        if (null != mMediaPlayer && getSpeakStatus()) {
            // reset returns the player to its idle state, which setDataSource needs after an
            // earlier play or stop.
            mMediaPlayer.reset();
            try {
                mMediaPlayer.setDataSource(mContext, FileUtils.path2Uri(mContext, fileFullPath));
                // prepareAsync returns at once; playback begins in onPrepared, and preparation
                // failures arrive in onError rather than in this catch.
                mMediaPlayer.prepareAsync();
            } catch (Exception e) {
                if (null != mSpeakingCallback) {
                    mSpeakingCallback.ErrorBack(1, "获取资源文件失败");
                }
            }
        }
    }

    /**
     * 发送当前播放进度，并每150ms重复一次
     */
    private void updateVideoProgress() {
        if (null != mMediaPlayer) {
            // Each call sends one position snapshot and re-posts itself through updateProgress
            // after 150 ms; polling ends only when stop, onCompletion or onError clears mHandler's
            // callbacks.
            Message msg = mHandler.obtainMessage(1);
            Bundle bundle = new Bundle();
            bundle.putInt(CURRENT, mMediaPlayer.getCurrentPosition());
            bundle.putInt(TOTAL, mMediaPlayer.getDuration());
            msg.setData(bundle);
            mHandler.sendMessage(msg);
            mHandler.postDelayed(updateProgress, 150);
        }
    }




    /**
     * Static nested class that holds the engine through a WeakReference, so pending messages do
     * not keep the engine reachable.
     */
    private static class TTSHandler extends Handler {
        private final WeakReference<LocalTTsEngine> reference;

        public TTSHandler(LocalTTsEngine engine) {
            reference = new WeakReference<>(engine);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LocalTTsEngine weakObject = reference.get();
            if (msg.what == 1) {
                Bundle bundle = msg.getData();
                int currentProgress = bundle.getInt(CURRENT);
                int totalProgress = bundle.getInt(TOTAL);
                // Scales the playback fraction to the content length and rounds up, e.g. 1500 of
                // 3000 ms with mContentLength 40 gives ceil(0.5 × 40) = 20.
                int value = (int) Math.ceil((double) currentProgress * 1.0 / totalProgress * weakObject.mContentLength);
                weakObject.mSpeakingCallback.onSpeakProgress(value);
            }
        }
    }


    private String getCurrentFileName() {
        // With no slash, lastIndexOf returns -1, so the whole path is returned.
        int index = currentFilePath.lastIndexOf("/");
        return currentFilePath.substring(index + 1);
    }

    /**
     * 音频焦点变化监听
     */
    private final SimpleAudioFocusListener mAudioListener = new SimpleAudioFocusListener() {


        @Override
        public void onAudioFocusLoss() {
            super.onAudioFocusLoss();
            if (mMediaPlayer != null) {
                // A permanent loss pauses the player, and nothing in this class resumes it when
                // focus is regained.
                mMediaPlayer.pause();
            }
            if (null != mSpeakingCallback) {
                mSpeakingCallback.onFocusLost();
            }
        }

        @Override
        public void onAudioFocusLossTransient() {
            super.onAudioFocusLossTransient();
            isAudioFocusGet = false;
            if (null != mSpeakingCallback) {
                mSpeakingCallback.onFocusLost();
            }
        }

        @Override
        public void onAudioFocusGain() {
            super.onAudioFocusGain();
            isAudioFocusGet = true;
        }

    };

    /**
     * 定时刷新播放进度
     */
    private final Runnable updateProgress = () -> updateVideoProgress();


    /**
     * 停止播放
     */
    public void stop() {
        if (null != mMediaPlayer) {
            // stop leaves the player unable to play again until startSpeaking calls reset and
            // prepares a new source.
            mMediaPlayer.stop();
        }
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 销毁语音引擎:
     */
    public void destroy() {
        // Playback and polling are stopped before the player is released, and audio focus is given
        // up last.
        stop();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        abandonAudioFocus();
    }

    /**
     * 播报完毕:
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        setSpeakStatus(false);
        mMediaPlayer.stop();
        // Records when preparation finished, not the completion time, paired with the file name
        // taken from the stored path.
        TimeRecordUtils.getInstance().putTime(lastRecordTime, getCurrentFileName());
        mSpeakingCallback.SpeakingCompleted();
        mHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        lastRecordTime = System.currentTimeMillis();
        int requestFocusResult = requestAudioFocus();
        // When focus is refused the file stays prepared but never starts, so no progress or
        // completion follows and only ErrorBack code 2 is reported.
        if (requestFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            currentAudioLength = mMediaPlayer.getDuration();
            mMediaPlayer.start();
            updateVideoProgress();
        } else {
            mSpeakingCallback.ErrorBack(2, "请关闭其他音频，否则无法进行视频双录");
        }
    }


    public void setSpeakStatus(boolean speakStatus) {
        isSpeaking = speakStatus;
    }

    public boolean getSpeakStatus() {
        return isSpeaking;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true suppresses onCompletion after an error, so SpeakingCompleted is not
        // called for failed files; the error is reported through ErrorBack instead.
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (null != mSpeakingCallback) {
            mSpeakingCallback.ErrorBack(1, "获取资源文件失败");
        }
        return true;
    }

}
