/*
 * Keeps one process-wide AppDataInstance, built when getInstance first loads Holder, which creates
 * a VideoPointUtil from the last configuration string it was given.
 */
package com.evvirio.apexvideorecord.tools;

import com.evvirio.apexvideorecord.utils.VideoPointUtil;

public class AppDataInstance {

    private String aiTipsConfigs = "";
    private VideoPointUtil videoPointUtil;

    private AppDataInstance() {
    }

    /**
     * The JVM runs Holder's static initializer only on first access, so the instance is created
     * lazily and thread-safely without locking.
     */
    private static class Holder {
        private static final AppDataInstance _instance = new AppDataInstance();
    }

    public void setVideoPointUtil(String aiTipsConfigs) {
        this.aiTipsConfigs = aiTipsConfigs;
        videoPointUtil = new VideoPointUtil(aiTipsConfigs);
    }

    public VideoPointUtil getVideoPointUtil() {
        if(videoPointUtil==null){
            videoPointUtil = new VideoPointUtil(this.aiTipsConfigs);
        }
        return videoPointUtil;
    }

    public static AppDataInstance getInstance() {
        return Holder._instance;
    }
}
