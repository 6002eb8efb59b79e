/*
 * Stand-in for com.jiangdg.mediacodec4mp4 (a modified camera/encoder library, not served):
 * the video encoder's settings. The stand-in encodes no video.
 */
package com.jiangdg.mediacodec4mp4.model;

public class H264EncodeConsumer {
    public enum Quality { LOW }

    public enum FrameRate { _20fps }
}
