/*
 * Hosts the React Native UI and holds back loading until three checks pass: a privacy license
 * check, a proxy/VPN check and an SSL setup. Each of these can end the process. The custom
 * delegate's loadApp runs them in order and only then calls the base loadApp, and a failed SSL
 * request can be retried from a dialog. The activity also sends orientation changes to JS as
 * ChangeStatusBar events. It installs a crash log handler once the license is agreed.
 */
package com.evvirio.gtxt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import cn.com.selmelin.android.utils.CrashLogHandler;

import com.evvirio.apexvideorecord.utils.DisplayUtil;
import com.evvirio.gtxt.ssl.RNSSLManager;
import com.evvirio.privacy.PrivacyLicenseService;
import com.selmelin.apexanychatsdk.ApexVideoUtil;
import com.soltetra.anychat.AnyChatCoreSDK;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends ReactActivity {

  private static final String TAG = "MainActivity";

  @Override

  protected void onCreate(Bundle savedInstanceState) {
    // The splash is requested before super.onCreate, which is where the delegate starts loadApp
    // and its checks.
    SplashScreen.show(this, true);
    super.onCreate(savedInstanceState);

    // Font scale is adjusted with the configuration current at creation; onConfigurationChanged
    // does not call this again.
    DisplayUtil.adjustFontScale(this, getResources().getConfiguration());
  }

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    // Must match the component name the JS side registers with AppRegistry.
    return "GTXT";
  }

  /**
   * Returns the instance of the {@link ReactActivityDelegate}, which creates the RootView and
   * loads the app after the privacy and SSL checks.
   */
  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new MainReactActivityDelegate(this, getMainComponentName());
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    MainApplication application = (MainApplication) getApplication();
    // The React context stays null until the app has loaded, which here happens only after the
    // license and SSL checks pass; until then no event is emitted.
    ReactContext reactContext = application.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    WritableMap event = Arguments.createMap();
    // Only ORIENTATION_LANDSCAPE maps to "H"; portrait and undefined orientations both send "V".
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      event.putString("orientation", "H");
    } else {
      event.putString("orientation", "V");
    }

    // 视频进行中时才调整摄像头显示方向
    if (ApexVideoUtil.startVideo) {
      AnyChatCoreSDK.mCameraHelper.setCameraDisplayOrientation();
    }

    if (reactContext != null) {
      reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("ChangeStatusBar", event);
    }
  }

  private class MainReactActivityDelegate extends ReactActivityDelegate {
    public MainReactActivityDelegate(ReactActivity activity, String mainComponentName) {
      super(activity, mainComponentName);
    }

    @Override
    protected ReactRootView createRootView() {
      return new RNGestureHandlerEnabledRootView(getContext());
    }

    @Override
    protected Bundle getLaunchOptions() {
      // 传给js的环境配置
      Bundle banner = new Bundle();
      // These become the root component's initial props; the values repeat BuildConfig's constants
      // as literals, so editing one does not update the other.
      banner.putString("appEnvironment", "Product");
      banner.putString("requestDomain", "app.server.example");
      banner.putString("requestProtocol", "https");
      banner.putString("fileRequestProtocol", "https");
      banner.putString("requestPort", "7012");
      banner.putString("fileRequestPort", "8012");
      banner.putString("requestWebsocketPort", "8012");
      banner.putString("requestPath", "/appServer");
      banner.putBoolean("kitOutEnabled", true);
      banner.putString("xuaVersion", "1");
      banner.putString("xuaChannel", "app");
      banner.putString("xuaProductName", "gtxt");
      return banner;
    }

    /**
     * isRepeat only picks the timeout: sslRequestTimeout for the first attempt, sslRetryTimeout
     * for attempts started from the retry dialog.
     */
    private void loadSSL(String appKey, boolean isRepeat) {
      RNSSLManager.initSsl(MainActivity.this, new RNSSLManager.Callback() {
        @Override
        public void didNotMatchRemoteServerTrust() {
          // A mismatched or invalid certificate is fatal: the alert's only button exits the
          // process.
          showAlert(getContext(), "SSL证书不匹配！");
        }

        @Override
        public void foundInvalidRemoteServerTrust() {
          showAlert(getContext(), "SSL证书无效！");
        }

        @Override
        public void fail(String error) {
          // Each failed request offers a retry that calls loadSSL again with isRepeat true, for as
          // many rounds as the user keeps choosing retry.
          showRetryAlert(getContext(),
            RNAppUtils.sslTimeoutMessage(getContext()),
            (dialog, which) -> loadSSL(appKey, true)
          );
        }

        @Override
        public void ok() {
          // MainReactActivityDelegate.super.loadApp calls the base delegate directly; calling
          // loadApp here would re-enter the override and repeat the license check. It runs on the
          // UI thread whatever thread the callback arrives on.
          UiThreadUtil.runOnUiThread(() -> MainReactActivityDelegate.super.loadApp(appKey));
        }
      }, isRepeat ? RNAppUtils.sslRetryTimeout(getContext()) : RNAppUtils.sslRequestTimeout(getContext()));
    }

    @Override
    protected void loadApp(String appKey) {
      PrivacyLicenseService.checkLicense(getContext(), (result) -> {
        // Only AGREED continues; any other result ends the process with System.exit(0).
        if (result == PrivacyLicenseService.LicenseListener.LicenseResult.AGREED) {
          // Crash logging starts only after agreement and before the network checks.
          initCrashLog();
          // A detected Wi-Fi proxy or VPN shows an exit-only alert, and the return stops the SSL
          // step, so the app never loads.
          if (RNAppUtils.isWifiProxyNative() || RNAppUtils.isVpnUsedNative()) {
            showAlert(getContext(), "提示",
              "当前网络环境存在信息泄露风险，请使用非代理网络重新登录。", "退出");
            return;
          }
          loadSSL(appKey, false);
        } else {
          System.exit(0);
        }
      });
    }

  }

  /**
   * All three dialog helpers post to the UI thread and are non-cancelable, so back cannot dismiss
   * them; this one takes its title and button label from the caller.
   */
  private static void showAlert(Context context, String title, String message, String btnLabel) {
    UiThreadUtil.runOnUiThread(() -> new AlertDialog.Builder(context)
      .setTitle(title)
      .setMessage(message)
      .setPositiveButton(btnLabel, (dialog, which) -> System.exit(0))
      .setCancelable(false)
      .create()
      .show()
    );
  }

  /**
   * Logs the message under the SSL tag before showing a fixed-title alert whose only button exits.
   */
  private static void showAlert(Context context, String strMessage) {
    Log.e("SSL异常", strMessage);
    UiThreadUtil.runOnUiThread(() -> new AlertDialog.Builder(context)
      .setTitle("系统异常，请退出重试！")
      .setMessage(strMessage)
      .setPositiveButton("确定", (dialog, which) -> System.exit(0))
      .setCancelable(false)
      .create()
      .show()
    );
  }

  /**
   * The negative button runs the caller's retry listener; the positive button exits the process.
   */
  private static void showRetryAlert(Context context, String strMessage, DialogInterface.OnClickListener onClickRetryListener) {
    Log.e("SSL异常", strMessage);
    UiThreadUtil.runOnUiThread(() -> new AlertDialog.Builder(context)
      .setTitle("系统异常，请退出重试！")
      .setMessage(strMessage)
      .setNegativeButton("重试", onClickRetryListener)
      .setPositiveButton("退出", (dialog, which) -> System.exit(0))
      .setCancelable(false)
      .create()
      .show()
    );
  }

  /*
    崩溃时日志记录
   */
  private void initCrashLog() {
    // The listener is set on the singleton before it becomes the default uncaught handler, so
    // every crash it handles uses these callbacks.
    CrashLogHandler.getInstance().init(getApplicationContext());
    CrashLogHandler.getInstance().setLogListener(new CrashLogHandler.CrashLogListener() {
      @Override
      public String getLogFileName(Throwable throwable, Date date) {
        // Log files are named by crash time from year down to milliseconds, joined by underscores.
        return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS").format(date);
      }

      @Override
      public Map<String, String> getExtendInfo() {
        Map<String, String> map = new HashMap<>();
        String version;
        try {
          // appInfo is a fixed prefix, an underscore and the installed versionName; if the package
          // lookup fails it is empty.
          version = "示例应用" + "_" + getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
          version = "";
        }
        map.put("appInfo", version);
        return map;
      }

      @Override
      public void beforeHandlerException(CrashLogHandler handler, Thread thread, Throwable throwable) {
        Log.d(TAG, "异常处理前的回调");
      }

      @Override
      public void afterHandlerException(CrashLogHandler handler, File logFile) {
        Log.d(TAG, "异常处理完后的回调");
      }
    });

    // Replaces whichever default handler was installed before this point.
    Thread.setDefaultUncaughtExceptionHandler(CrashLogHandler.getInstance());

  }
}
