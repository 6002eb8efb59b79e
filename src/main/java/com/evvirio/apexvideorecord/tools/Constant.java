/*
 * Shared static values for the whole app: only DXSP_REQUEST_CODE is fixed here, and each other
 * field stays null or zero until code elsewhere assigns it.
 */
package com.evvirio.apexvideorecord.tools;

public class Constant {
    public static final int DXSP_REQUEST_CODE = 1100;//远程可行性验证上传照片的请求码
    public static String UPLOADIMAGEURL;//人脸照片上传路径
    public static String RXBDURL;//热线被动人像对比路径

    public static String NAME;
    public static String IDNUMBER;
    public static String CLIENDID;
    public static String SERVERID;
    public static int WORKSTEP;
    public static int LOOPTIME;
    public static String ACTIONID;
    public static String RGJZTIME;
    public static String PHONENUM;
}
