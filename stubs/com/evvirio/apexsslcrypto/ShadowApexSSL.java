// Stand-in for the maker's native library libapexssl (ApexSSL's System.loadLibrary and native
// methods). Its own design: AES-256-GCM, HMAC-SHA256 hash and HMAC-SHA256 signature, keyed by a
// SHA-256 of the signatures string taken as opaque bytes. The cert server stand-in uses the same.
package com.evvirio.apexsslcrypto;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ApexSSL.class)
public class ShadowApexSSL {

    /**
     * The empty body replaces ApexSSL's static initializer under Robolectric, so its native
     * library is never loaded.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String encrypt(Context context, String in, String signatures) {
        return encrypt(in, signatures);
    }

    @Implementation
    protected static String decrypt(Context context, String in, String signatures) {
        return decrypt(in, signatures);
    }

    @Implementation
    protected static String hash(Context context, String in, String signatures) {
        return hash(in, signatures);
    }

    @Implementation
    protected static String sign(Context context, String in, String s, String signatures) {
        return sign(in, s, signatures);
    }

    private static byte[] key(String signatures) throws GeneralSecurityException {
        return MessageDigest.getInstance("SHA-256")
                .digest(("apexssl:" + (signatures == null ? "" : signatures)).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] hmac(byte[] key, String in) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(in.getBytes(StandardCharsets.UTF_8));
    }

    /** Base64 of a 12-byte random IV followed by the AES-GCM cipher text. */
    public static String encrypt(String in, String signatures) {
        try {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(signatures), "AES"), new GCMParameterSpec(128, iv));
            byte[] ct = cipher.doFinal(in.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + ct.length);
            System.arraycopy(ct, 0, out, iv.length, ct.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Null when the input is not this key's cipher text. */
    public static String decrypt(String in, String signatures) {
        try {
            byte[] all = Base64.getDecoder().decode(in);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(signatures), "AES"), new GCMParameterSpec(128, all, 0, 12));
            return new String(cipher.doFinal(all, 12, all.length - 12), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Lower-case hex HMAC-SHA256 of the input. */
    public static String hash(String in, String signatures) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : hmac(key(signatures), in)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64 HMAC-SHA256 of the message under the library key joined with the caller's key s. */
    public static String sign(String in, String s, String signatures) {
        try {
            byte[] k = key(signatures);
            byte[] both = Arrays.copyOf(k, k.length + s.getBytes(StandardCharsets.UTF_8).length);
            System.arraycopy(s.getBytes(StandardCharsets.UTF_8), 0, both, k.length, both.length - k.length);
            return Base64.getEncoder().encodeToString(hmac(both, in));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
