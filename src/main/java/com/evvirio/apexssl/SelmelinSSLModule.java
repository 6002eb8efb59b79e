/*
 * Exposes ApexSSL's signature registration, encryption, decryption, signing and hashing to
 * JavaScript as the native module "ApexSSL". Each method calls ApexSSL synchronously and passes
 * the result to its single success callback. Exceptions from ApexSSL are not caught here, so the
 * callback is then never invoked.
 */
package com.evvirio.apexssl;

import com.evvirio.apexsslcrypto.ApexSSL;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SelmelinSSLModule extends ReactContextBaseJavaModule {
  public static final String NAME = "ApexSSL";
  private final ReactApplicationContext reactContext;

  public SelmelinSSLModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    // JavaScript finds this module under NAME, so changing it breaks existing callers.
    return NAME;
  }

   @ReactMethod
   public void registerWithSignature(String signature, Callback success) {
     ApexSSL.setSignatures(signature);
     // The callback gets no arguments; it only signals that the signature was stored.
     success.invoke();
   }
   @ReactMethod
   public void encrypted(String data, Callback success) {
     String result = ApexSSL.encrypt(reactContext, data);
     success.invoke(result);
   }
   @ReactMethod
   public void decrypted(String data, Callback success) {
     String result = ApexSSL.decrypt(reactContext, data);
     success.invoke(result);
   }
   @ReactMethod
   public void sign(String data, String privateKey, Callback success) {
     // privateKey is passed through unchanged, and the result string goes to the callback as its
     // only argument.
     String result = ApexSSL.sign(reactContext, data, privateKey);
     success.invoke(result);
   }
   @ReactMethod
   public void hash(String data, Callback success) {
     String result = ApexSSL.hash(reactContext, data);
     success.invoke(result);
   }
}
