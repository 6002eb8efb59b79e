package com.evvirio.gtxt;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evvirio.gtxt";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final int VERSION_CODE = 43;
  public static final String VERSION_NAME = "2.0.2";
  public static final String appEnvironmentName = "Product"; //环境配置
  public static final String fileRequestPort = "8012";
  public static final String requestDomain = "app.server.example";
  public static final String requestPort = "7012";
  public static final String requestPath = "/appServer";
  public static final String requestWebsocketPort = "8012";
  public static final String xuaVersion = "1";
  public static final String xuaChannel = "app";
  public static final String xuaProductName = "gtxt";
  public static final String gmPublicKey = "04DA14EC10A4BFE13F439171674FD5D10AAEA9935E343C41E3791233608D749CEEE09BBA0C0A8D5C28CFD32AC911D64BA486AE82543958C005D0AF47E748EEA25E";
  public static final String requestProtocol = "https";
  public static final String fileRequestProtocol = "https";
  public static final String ssServerDomains = "app.server.example,uat.server.example,192.168.109.76";
  public static final String sslCertUrl = "https://app.server.example:8012/appServer/app/public/getCerts";
  public static final String sslSignatures = "0njrYwAp00tb0uIOrdBvTPyOwjBdQK0mqaG7P88jWYV9zWxQ7NHc3DFTZVcNE4qC5vptImSG1FUHdjkV1D94bHlJ0IkVI6N+prDZWwv933aST98qUFmgRHQy4Ytw+hT0tuBmGkeo64XSOA6uFvDvx4frUcxk6jULcYd3yQ7p3VQWQ0pgatNqGBD6KY1NE4/1K3MARGvNv0J/jWhMMfisM6WnpbPyKOjUMyT1MlUqqsT5S+8Cavkm0sxKEEKqVY65";
  public static final boolean kitOutEnabled = true; //kit开关
}
