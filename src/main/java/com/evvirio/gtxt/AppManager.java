package com.evvirio.gtxt;

/**
 * Activity栈管理, 应用内唯一实例
 */
public class AppManager {

    private static final AppManager instance = new AppManager();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }
}
