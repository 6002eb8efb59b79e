/*
 * Holds a server base address, channel, client id and client secret as public non-final statics
 * that any code can reassign.
 */
package com.evvirio.gtxt;

/**
 * @Title: NetWorkData
 * @Describe: 网络地址的数据定义
 */

public class NetWorkData
{
    // 定义服务器地址
    public static String SERVERHEAD = "http://192.168.100.169:8085";

    /**
     * CHANNEL and CLIENT_ID hold the same value.
     */
    public static String CHANNEL = "appServer";
    public static String CLIENT_ID = "appServer";
    public static String secret = "YOUR_CLIENT_SECRET";

}
