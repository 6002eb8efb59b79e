/*
 * String keys that ReceiverManager joins with a context class name to track its receivers;
 * LocalHeadsetChanged also serves as a local broadcast action.
 */
package com.evvirio.apexvideorecord.broadcast;

public class ReceiverKeyConstants {

    public static final String HeadSetChanged = "headsetChanged";
    public static final String PhoneCall = "phoneCall";
    public static final String NetState = "netState";
    public static final String VolumeChanged = "volume";
    //系统发送的耳机广播会有失效的情况，使用LocalHeadsetChanged广播兼容；系统广播已生效时，本地广播的回调会被拦截
    public static final String LocalHeadsetChanged = "LocalHeadsetChanged";

}
