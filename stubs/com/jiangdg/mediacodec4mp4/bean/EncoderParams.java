/*
 * Stand-in for com.jiangdg.mediacodec4mp4 (a modified camera/encoder library, not served):
 * the recording settings RecordMp4 is given. Only the members the recording fragments call.
 */
package com.jiangdg.mediacodec4mp4.bean;

import com.jiangdg.mediacodec4mp4.model.H264EncodeConsumer;

public class EncoderParams {
    private String videoPath;
    private int frameWidth;
    private int frameHeight;
    private H264EncodeConsumer.Quality bitRateQuality;
    private H264EncodeConsumer.FrameRate frameRateDegree;
    private int audioBitrate;
    private int audioSampleRate;
    private int audioChannelConfig;
    private int audioChannelCount;
    private int audioFormat;
    private int audioSouce;

    public String getVideoPath() { return videoPath; }
    public void setVideoPath(String videoPath) { this.videoPath = videoPath; }
    public void setFrameWidth(int frameWidth) { this.frameWidth = frameWidth; }
    public void setFrameHeight(int frameHeight) { this.frameHeight = frameHeight; }
    public void setBitRateQuality(H264EncodeConsumer.Quality quality) { this.bitRateQuality = quality; }
    public void setFrameRateDegree(H264EncodeConsumer.FrameRate frameRate) { this.frameRateDegree = frameRate; }
    public void setAudioBitrate(int audioBitrate) { this.audioBitrate = audioBitrate; }
    public int getAudioSampleRate() { return audioSampleRate; }
    public void setAudioSampleRate(int audioSampleRate) { this.audioSampleRate = audioSampleRate; }
    public int getAudioChannelConfig() { return audioChannelConfig; }
    public void setAudioChannelConfig(int audioChannelConfig) { this.audioChannelConfig = audioChannelConfig; }
    public int getAudioChannelCount() { return audioChannelCount; }
    public void setAudioChannelCount(int audioChannelCount) { this.audioChannelCount = audioChannelCount; }
    public int getAudioFormat() { return audioFormat; }
    public void setAudioFormat(int audioFormat) { this.audioFormat = audioFormat; }
    public int getAudioSouce() { return audioSouce; }
    public void setAudioSouce(int audioSouce) { this.audioSouce = audioSouce; }
}
