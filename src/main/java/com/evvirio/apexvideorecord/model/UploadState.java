/*
 * Three upload phases, one for preparation errors and two others.
 */
package com.evvirio.apexvideorecord.model;

/**
 * 视频上传的几个阶段信息
 */
public enum  UploadState {
    /**
     * 准备上传异常
     */
    PREPARE_UPLOAD_ERROR,
    UPLOAD_ERROR_FRONT,
    UPLOAD_ERROR_BACK;
}
