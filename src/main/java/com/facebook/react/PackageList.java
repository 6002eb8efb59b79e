/*
 * Builds the list of React packages the app registers with React Native. The list starts with the
 * core MainReactPackage, followed by the gesture handler, the splash screen and the app's other
 * native library packages. getPackages creates new instances on each call and returns them in a
 * mutable list, so a caller can append its own packages before handing the list on.
 */
package com.facebook.react;

import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.Arrays;

// react-native-gesture-handler
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
// react-native-splash-screen
import org.devio.rn.splashscreen.SplashScreenReactPackage;
import com.selmelin.apexcommonsdk.ApexCommonPackage;
import com.evvirio.gmcrypto.RNGMCryptoPackage;
import com.evvirio.commonLib.CommonLibPackage;
import com.evvirio.hmr.ReactHmrPackage;
import com.evvirio.apexssl.SelmelinSSLPackage;
import com.selmelin.sns.SNSPackage;
import com.selmelin.sns.wechat.SNSWeChatPackage;
import com.selmelin.rntextinput.RNTextInputPackage;
import com.selmelin.apexanychatsdk.ApexAnyChatPackage;
import com.selmelin.noticeview.NoticeViewPackage;
import com.selmelin.pelrofen.ocr.RNPelrofenOCRPackage;
import com.selmelin.cpcn.faceid.RNCPCNLiveDetectionPackage;

/** The React Native autolinking output: the npm packages' ReactPackages. */
public class PackageList {
  private final ReactNativeHost reactNativeHost;

  public PackageList(ReactNativeHost reactNativeHost) {
    this.reactNativeHost = reactNativeHost;
  }

  public ArrayList<ReactPackage> getPackages() {
    // The packages are copied into an ArrayList because Arrays.asList is fixed-size.
    // MainReactPackage stays first in the order.
    return new ArrayList<>(Arrays.<ReactPackage>asList(
      new MainReactPackage(),
      new RNGestureHandlerPackage(),
      new SplashScreenReactPackage(),
      new ApexCommonPackage(),
      new RNGMCryptoPackage(),
      new CommonLibPackage(),
      new ReactHmrPackage(),
      new SelmelinSSLPackage(),
      new SNSPackage(),
      new SNSWeChatPackage(),
      new RNTextInputPackage(),
      new ApexAnyChatPackage(),
      new NoticeViewPackage(),
      new RNPelrofenOCRPackage(),
      new RNCPCNLiveDetectionPackage()
    ));
  }
}
