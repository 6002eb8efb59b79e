/*
 * Exercises the RNGMCrypto React module and the SM4Utils stream helpers. The first test makes a
 * fresh key and IV from the build's public key, then encrypts and decrypts text with non-ASCII
 * characters. The second streams a 5-byte message through encrypt and decrypt with a zero IV.
 */
package com.evvirio.gmcrypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.robolectric.RuntimeEnvironment;

import com.evvirio.gtxt.BuildConfig;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RNGMCryptoTest {

    private final List<Object> results = new ArrayList<>();

    private PromiseImpl promise() {
        // Resolve and reject both add their first argument to the same list, so entries follow the
        // order of the calls. A rejection shows up as a value of the wrong type at that index.
        return new PromiseImpl(args -> results.add(args[0]), args -> results.add(args[0]));
    }

    @Test
    public void encryptThenDecryptWithARegeneratedKey() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        NativeModule module = new RNGMCryptoPackage().createNativeModules(context).get(0);
        RNGMCrypto crypto = (RNGMCrypto) module;
        assertEquals("RNGMCrypto", crypto.getName());

        crypto.regenerateCipherKeyAndIV(BuildConfig.gmPublicKey, promise());
        ReadableMap info = (ReadableMap) results.get(0);
        // The module's key argument is cipherKey and cipherIV joined in that order.
        String key = info.getString("cipherKey") + info.getString("cipherIV");

        crypto.encrypt("hello 国密", key, promise());
        // Index 1, because the key info from the first call holds index 0.
        String cipherText = (String) results.get(1);
        assertNotEquals("hello 国密", cipherText);
        crypto.decrypt(cipherText, key, promise());
        assertEquals("hello 国密", results.get(2));
    }

    @Test
    public void streamsLessThanOneBlock() throws Exception {
        byte[] key = SM4Utils.generateKey();
        byte[] iv = new byte[16];
        ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        SM4Utils.encrypt(new ByteArrayInputStream("hello".getBytes(StandardCharsets.UTF_8)), encrypted, key, iv);
        // The 5-byte input comes out as exactly one 16-byte block.
        assertEquals(16, encrypted.size());
        ByteArrayOutputStream decrypted = new ByteArrayOutputStream();
        SM4Utils.decrypt(new ByteArrayInputStream(encrypted.toByteArray()), decrypted, key, iv);
        assertEquals("hello", decrypted.toString("UTF-8"));
    }
}
