/*
 * Names the three WeChat share targets and looks one up by its text key, ignoring case; fromString
 * returns null for unknown or null input, so callers can fall back.
 */
package com.selmelin.sns.wechat;

enum WeChatScene {
    Session("session"),
    Timeline("timeline"),
    Favorite("favorite");

    private final String value;

    WeChatScene(String name) {
        value = name;
    }

    public static WeChatScene fromString(String scene) {
        for (WeChatScene sc : WeChatScene.values()) {
            if (sc.value.equalsIgnoreCase(scene)) {
                return sc;
            }
        }
        return null;
    }
}
