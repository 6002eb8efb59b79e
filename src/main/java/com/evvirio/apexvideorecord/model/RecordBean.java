/*
 * Pairs a file name with a long offset for where its audio starts within the video.
 */
package com.evvirio.apexvideorecord.model;

public class RecordBean {
    private long audioStartLocationInVideo;

    /**
     * Final, unlike the offset, which can be changed later through its setter.
     */
    private final  String fileName;

    public RecordBean(long audioStartLocationInVideo, String fileName) {
        this.audioStartLocationInVideo = audioStartLocationInVideo;
        this.fileName = fileName;
    }

    public long getAudioStartLocationInVideo() {
        return audioStartLocationInVideo;
    }

    public void setAudioStartLocationInVideo(long audioStartLocationInVideo) {
        this.audioStartLocationInVideo = audioStartLocationInVideo;
    }

    public String getFileName() {
        return fileName;
    }
}
