/*
 * Sets up the application: makes sure a cipher key exists and points the JS bundle and local H5
 * settings at the app's files directory. It also configures the React Native host. The host swaps
 * the autolinked ApexCommonPackage for a custom-configured one and adds the app's own packages. It
 * loads a bundle from the files directory when one is present there. onCreate ends by initializing
 * SoLoader and creating the React instance manager.
 */
package com.evvirio.gtxt;

import android.app.Application;
import android.content.Context;

import com.evvirio.gmcrypto.RNGMCryptoService;
import com.selmelin.apexcommonsdk.common.LiveMobileConfig;
import com.selmelin.apexcommonsdk.ApexCommonPackage;
import com.selmelin.apexfingerprintgesturesdk.ApexFingerGesturesPackage;
import com.selmelin.apexfingerprintgesturesdk.gusturepassword.LockObserver;
import com.selmelin.library.RNChartPackage;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;

import java.io.File;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      // Developer support follows BuildConfig.DEBUG, which is false in this build.
      return BuildConfig.DEBUG;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      @SuppressWarnings("UnnecessaryLocalVariable")
      List<ReactPackage> packages = new PackageList(this).getPackages();
      // 移除默认业务侧替换的 ApexCommonPackage 插件
      ApexCommonPackage apexCommonPackage = null;
      // Only the first ApexCommonPackage found is removed; break ends the loop before the list is
      // changed, so the removal happens after iteration.
      for (ReactPackage rp : packages) {
        if (rp instanceof ApexCommonPackage) {
          apexCommonPackage = (ApexCommonPackage) rp;
          break;
        }
      }
      if (apexCommonPackage != null) {
        packages.remove(apexCommonPackage);
      }
      // 自定义 ApexCommonPackage 插件
      packages.add(new ApexCommonPackage(BuildConfig.DEBUG, false));
      packages.add(new ApexFingerGesturesPackage());
      packages.add(new RNChartPackage());
      packages.add(new CheckRunEnvironmentPackage()); //检查是否为root 模拟器 ,Hook 环境
      packages.add(new RNNativeToolsPackage());
      packages.add(new AIRecordPackage());
      return packages;
    }

    @Override
    protected String getJSBundleFile() {
      String defaultJSBundlePath = super.getJSBundleFile();
      LiveMobileConfig liveMobileConfig = LiveMobileConfig.getInstance(getApplicationContext());
      // With the settings from onCreate this is <filesDir>/index.android.bundle; when no such file
      // exists the base host's bundle is used.
      File file = new File(String.format("%s/%s", liveMobileConfig.getReactNativeLoadJSPath(), liveMobileConfig.getReactNativeBundleName()));
      return file.exists() ? file.getAbsolutePath() : defaultJSBundlePath;
    }

    @Override
    protected String getJSMainModuleName() {
      return "index";
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // A key is generated only when none is stored or it is empty; a failure is printed and startup
    // continues.
    if (RNGMCryptoService.getInstance().getCipherKey() == null || RNGMCryptoService.getInstance().getCipherKey().length() == 0) {
      // 国密密钥随机生成在终端中
      try {
        RNGMCryptoService.getInstance().regenerateCipherKeyAndIV(BuildConfig.gmPublicKey);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    String directory = getApplicationContext().getFilesDir().getAbsolutePath();
    LiveMobileConfig liveMobileConfig = LiveMobileConfig.getInstance(getApplicationContext());
    // These settings must be in place before getReactInstanceManager below, since building the
    // instance manager reads getJSBundleFile.
    liveMobileConfig.setReactNativeLoadJSPath(directory);
    liveMobileConfig.setReactNativeBundleName("index.android.bundle");
    liveMobileConfig.setLocalH5JSPath(directory);
    liveMobileConfig.setLocalH5IndexName("index.html");
    // LockObserver receives the lifecycle callbacks of every activity from here on.
    registerActivityLifecycleCallbacks(new LockObserver());

    // SoLoader is initialized before the instance manager below is created, as React Native loads
    // its native libraries through it.
    SoLoader.init(this, /* native exopackage */ false);
    // getReactInstanceManager creates the instance manager here at application start;
    // initializeFlipper itself does nothing in this build.
    initializeFlipper(this, getReactNativeHost().getReactInstanceManager());

  }

  // 此构建中不启用 Flipper
  private static void initializeFlipper(
    Context context, ReactInstanceManager reactInstanceManager) {
  }
}
