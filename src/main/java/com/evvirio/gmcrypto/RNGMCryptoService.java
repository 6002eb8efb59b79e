/*
 * Creates SM4 session keys and IVs, wraps them with an SM2 public key, and remembers the plain
 * values under the concatenated ciphertexts so later encrypt and decrypt calls can find them. All
 * key state is held in static fields shared by every caller, and the lazy holder class creates the
 * single instance on first use. regenerateCipherKeyAndIV must run before encrypt or decrypt can
 * find a key; until then they return "".
 */
package com.evvirio.gmcrypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.bouncycastle.util.encoders.Hex;

public class RNGMCryptoService {
    /**
     * Set only by regenerateCipherKeyAndIV without a listener; used as the fallback pair when
     * encrypt or decrypt get a null key.
     */
    private static String onceKey = "";
    private static String onceIv = "";
    /**
     * Maps cipherKey + cipherIv to {plain hex key, plain hex IV}; each regeneration adds one
     * entry, and nothing in this class removes entries.
     */
    private static final Map<String, String[]> ivMap = new HashMap<>();

    private RNGMCryptoService() {

    }

    public static RNGMCryptoService getInstance() {
        return ServiceHolder.service;
    }

    private static final class ServiceHolder {
        static final RNGMCryptoService service = new RNGMCryptoService();
    }

    public void regenerateCipherKeyAndIV(String publicKey) throws Exception {
        regenerateCipherKeyAndIV(publicKey, null);
    }

    public void regenerateCipherKeyAndIV(String publicKey, @Nullable ResultListener listener) throws Exception {
        // generateKey yields 16 random bytes, so plainKey and plainIv are each 32 hex characters;
        // the IV comes from the same generator because SM4's block size is also 16 bytes.
        String plainKey = Hex.toHexString(SM4Utils.generateKey());
        String cipherKey = SM2Utils.encrypt(publicKey, plainKey);
        String plainIv = Hex.toHexString(SM4Utils.generateKey());
        String cipherIv = SM2Utils.encrypt(publicKey, plainIv);
        // SM2 encryption is randomized, so each call produces new ciphertexts and a new map key
        // even when the same public key is used.
        ivMap.put(cipherKey + cipherIv, new String[]{plainKey, plainIv});
        // Without a listener the pair replaces the stored fallback pair; with one it is handed to
        // the caller, and the stored pair stays unchanged.
        if (listener == null) {
            onceKey = cipherKey;
            onceIv = cipherIv;
        } else {
            listener.result(cipherKey, cipherIv);
        }
    }

    public String authString(String publicKey, String plainText) throws Exception {
        return SM2Utils.encrypt(publicKey, plainText);
    }

    public String getCipherKey() {
        if (onceKey != null && onceKey.length() > 0) {
            return onceKey;
        } else {
            return "";
        }
    }

    public String getCipherIV() {
        if (onceIv != null && onceIv.length() > 0) {
            return onceIv;
        } else {
            return "";
        }
    }

    public String encrypt(String message, @Nullable String encryptKey) throws Exception {
        if (encryptKey == null) {
            encryptKey = getCipherKey() + getCipherIV();
        }
        // The key must be the exact cipherKey + cipherIV string returned by a regeneration in this
        // process.
        String[] keys = ivMap.get(encryptKey);
        if (keys == null || keys.length < 2) {
            return "";
        }
        String plainKey = keys[0];
        String plainIv = keys[1];
        // The hex values decode back to 16 bytes each, and the non-empty IV makes SM4Utils use CBC
        // mode.
        return SM4Utils.encrypt(message, Hex.decode(plainKey), Hex.decode(plainIv));
    }

    public String decrypt(String message, @Nullable String decryptKey) throws Exception {
        if (decryptKey == null) {
            decryptKey = getCipherKey() + getCipherIV();
        }
        String[] keys = ivMap.get(decryptKey);
        if (keys == null || keys.length < 2) {
            return "";
        }
        String plainKey = keys[0];
        String plainIv = keys[1];
        return SM4Utils.decrypt(message, Hex.decode(plainKey), Hex.decode(plainIv));
    }

    public String hash256(String message) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(message.getBytes(StandardCharsets.UTF_8));
        return byte2Hex(hash);
    }

    private static String byte2Hex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        String temp = null;
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a negative byte into 0..255, so byte -1 becomes "ff" instead
            // of "ffffffff".
            temp = Integer.toHexString(bytes[i] & 0xFF);
            if (temp.length() == 1) {
                //得到一位的进行补0操作
                stringBuffer.append("0");
            }
            stringBuffer.append(temp);
        }
        return stringBuffer.toString();
    }

    /**
     * Receives the SM2-encrypted key and IV, called synchronously inside regenerateCipherKeyAndIV.
     */
    public interface ResultListener {
        void result(String cipherKey, String cipherIV);
    }
}
