/*
 * Bridges JavaScript calls to the RNGMCryptoService singleton, settling a promise with each
 * result. The constants expose the key and IV pair that the service stores when it regenerates
 * without a listener, or empty strings if it has none. regenerateCipherKeyAndIV resolves a map
 * with the SM2-encrypted key and IV, and their concatenation is the lookup key that encrypt and
 * decrypt take. Exceptions are printed and turned into promise rejections.
 */
package com.evvirio.gmcrypto;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class RNGMCrypto extends ReactContextBaseJavaModule {
    public RNGMCrypto(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return "RNGMCrypto";
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        HashMap<String, Object> constants = new HashMap<>();
        // These values come from the service's stored pair; regenerating through this module
        // passes a listener, so the service does not store that pair and these constants do not
        // change.
        constants.put("cipherKey", RNGMCryptoService.getInstance().getCipherKey() != null ? RNGMCryptoService.getInstance().getCipherKey() : "");
        constants.put("cipherIV", RNGMCryptoService.getInstance().getCipherIV() != null ? RNGMCryptoService.getInstance().getCipherIV() : "");
        return constants;
    }

    @ReactMethod
    public void regenerateCipherKeyAndIV(String publicKey, Promise promise) {
        // Rejects with code "-1" before any key generation happens.
        if (publicKey == null || publicKey.length() == 0) {
            promise.reject("-1", "publicKey is nil");
            return;
        }
        try {
            // The service calls the listener synchronously inside this call, so the promise
            // resolves before the try ends, and any SM2 or SM4 failure thrown by the service
            // reaches the catch instead.
            RNGMCryptoService.getInstance().regenerateCipherKeyAndIV(publicKey, new RNGMCryptoService.ResultListener() {
                @Override
                public void result(String cipherKey, String cipherIV) {
                    WritableMap cipherInfo = Arguments.createMap();
                    cipherInfo.putString("cipherKey", cipherKey);
                    cipherInfo.putString("cipherIV", cipherIV);
                    promise.resolve(cipherInfo);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    @ReactMethod
    public void encrypt(String message, String encryptKey, Promise promise) {
        try {
            // A null encryptKey makes the service fall back to its stored pair; a key it does not
            // know resolves to "" rather than rejecting.
            promise.resolve(RNGMCryptoService.getInstance().encrypt(message, encryptKey));
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    @ReactMethod
    public void decrypt(String message, String decryptKey, Promise promise) {
        try {
            // Like encrypt, a key the service does not know resolves to "" rather than rejecting.
            promise.resolve(RNGMCryptoService.getInstance().decrypt(message, decryptKey));
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    @ReactMethod
    public void hash256(String message, Promise promise) {
        try {
            // Resolves the lowercase hex SHA-256 digest of the UTF-8 bytes, always 64 characters
            // long.
            promise.resolve(RNGMCryptoService.getInstance().hash256(message));
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }



}
