/*
 * Builds a Fresco image pipeline configuration that sends image downloads through React Native's
 * OkHttp client. The configuration is either wrapped in a MainPackageConfig or returned directly
 * for the Fresco module.
 */
package com.selmelin.apexcommonsdk.network;

import android.content.Context;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.shell.MainPackageConfig;

import okhttp3.OkHttpClient;

public class RCTReactConfig {

  public static OkHttpClient OkHttpClient;

  public static MainPackageConfig createConfig(Context context) {
    MainPackageConfig.Builder builder = new MainPackageConfig.Builder();
    return builder.setFrescoConfig(getImagePipelineConfig(context)).build();
  }

  public static ImagePipelineConfig getImagePipelineConfig(Context context) {
    ImagePipelineConfig.Builder configBuilder =ImagePipelineConfig.newBuilder(context);
    // The client is read from OkHttpClientProvider on each call, so images use whatever client the
    // provider returns at the moment the pipeline configuration is built.
    configBuilder.setNetworkFetcher(new OkHttpNetworkFetcher(OkHttpClientProvider.getOkHttpClient()));
    return configBuilder.build();
  }

}
