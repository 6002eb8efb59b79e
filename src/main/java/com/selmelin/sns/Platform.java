package com.selmelin.sns;

import android.content.Context;

import com.facebook.react.bridge.ReadableMap;

/**
 * Contract each platform class must implement; SNSModule creates it by class name via a
 * no-argument constructor.
 */
public interface Platform {
  /**
   * 注册SDK
   * @return 注册结果
   */
  boolean register(ReadableMap config,Context context) throws Error;

  /**
   * 判断App是否安装
   * @return App安装状态
   */
   boolean isAppInstalled(ReadableMap config, Context context) throws Error;

  /**
   * 授权
   * @param info 授权信息
   * @param callback 结果回调
   */
  void auth(ReadableMap info, AuthCallback callback);

  /**
   * 分享
   * @param context 上下文
   * @param object 分享内容
   * @param callback 回调
   */
  void share(Context context, ShareObject object,Callback callback);
}
