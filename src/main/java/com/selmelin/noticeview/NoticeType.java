/*
 * Holds one notice's icon resource, background color resource and resolved title and message
 * colors, plus the integer codes for the four notice kinds.
 */
package com.selmelin.noticeview;

public class NoticeType {
    public static final int ERROR = 1;
    public static final int WARNING = 2;
    public static final int MESSAGE = 3;
    public static final int SUCCESS = 4;
    public int icon = -1;
    public int backgroundColor = -1;
    public int titleColor = -1;
    public int messageColor = -1;

    public NoticeType(int icon,int backgroundColor, int titleColor, int messageColor){
        this.icon = icon;
        this.backgroundColor = backgroundColor;
        this.titleColor = titleColor;
        this.messageColor = messageColor;
    }

    /**
     * Iconless form in which the second argument serves as both title and message color.
     */
    public NoticeType(int backgroundColor, int progressColor) {
        this(-1, backgroundColor, progressColor,progressColor);
    }
}
