package com.evvirio.apexvideorecord.model;

/**
 * 视频录制阶段
 */
public enum  RecordState {
    /**
     * 进入房间
     */
    ENTERROOM,
    /**
     * 视频调试
     */
    VIDEODEBUGGING,
    /**
     * 视频录制
     */
    VIDEORECORD,
    /**
     * 视频上传
     */
    VIDEOUPLOAD,

    /**
     * 视频重新上传
     */
    VIDEOREUPLOAD;

}
