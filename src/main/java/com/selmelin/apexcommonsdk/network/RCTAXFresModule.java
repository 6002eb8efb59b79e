/*
 * Fresco module that replaces React Native's built-in one, as canOverrideExistingModule allows, so
 * its image pipeline downloads images through the OkHttp client from OkHttpClientProvider.
 */
package com.selmelin.apexcommonsdk.network;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.fresco.FrescoModule;

public class RCTAXFresModule extends FrescoModule {

  public RCTAXFresModule(ReactApplicationContext reactContext) {
    // 使用OkHttpClientProvider提供的OkHttpClient初始化图片管线
    super(reactContext, true, RCTReactConfig.getImagePipelineConfig(reactContext));
  }

  @Override
  public boolean canOverrideExistingModule() {
    return true;
  }
}
