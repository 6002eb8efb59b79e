/*
 * Does SM4 symmetric encryption through the Bouncy Castle provider, both for strings (UTF-8 text
 * and Base64 ciphertext) and for streams. Each public method reaches one of two private sm4
 * helpers, which pick CBC when an IV is given and ECB when it is null or empty, both with PKCS5
 * padding. The static block re-registers the bundled provider under the name "BC" before any
 * method runs.
 */
package com.evvirio.gmcrypto;

import android.util.Base64;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class SM4Utils {
    /**
     * In bits: keys are 16 bytes, the same as SM4's block size.
     */
    private static final int DEFAULT_KEY_SIZE = 128;
    private static final String ALGORITHM_NAME = "SM4";
    private static final String ALGORITHM_ECB_PKCS5PADDING = "SM4/ECB/PKCS5Padding";
    private static final String ALGORITHM_CBC_PKCS5PADDING = "SM4/CBC/PKCS5Padding";

    static {
        // 再添加 标注使用project中的Bouncy Castle 库
        Security.removeProvider("BC");
        // Removing first matters because addProvider does nothing when a provider of the same name
        // is already installed, and Android registers its own provider named "BC".
        Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
    }

    /**
     * 生成SM4密钥
     */
    public static byte[] generateKey() throws Exception {
        // The provider is named explicitly here, while the Cipher lookups below take whichever
        // registered provider supports SM4.
        KeyGenerator kg = KeyGenerator.getInstance(ALGORITHM_NAME, BouncyCastleProvider.PROVIDER_NAME);
        kg.init(DEFAULT_KEY_SIZE, new SecureRandom());
        return kg.generateKey().getEncoded();
    }


    /**
     * 加密
     * @param plainText 原文
     * @param secretKey 秘钥
     * @param iv 偏移量
     * @return String
     */
    public static String encrypt(String plainText, byte[] secretKey, byte[] iv) throws Exception {
        byte[] encrypt = sm4(plainText.getBytes(StandardCharsets.UTF_8), secretKey, iv, Cipher.ENCRYPT_MODE);
        // PKCS5 padding always adds 1 to 16 bytes, so a 20-byte UTF-8 input gives 32 bytes, which
        // is 44 Base64 characters; a 16-byte input also grows to 32.
        return Base64.encodeToString(encrypt, Base64.DEFAULT).replaceAll("(\r|\n)", "");
    }
    /**
     * 加密 ECB
     */
    public static String encrypt(String plainText, byte[] secretKey) throws Exception {
        // A null IV makes sm4 choose ECB, where equal 16-byte plaintext blocks give equal
        // ciphertext blocks.
        return encrypt(plainText, secretKey, null);
    }

    /**
     * 解密
     * @param secretText 密文
     * @param secretKey 秘钥
     * @param iv 偏移量
     * @return String
     */
    public static String decrypt(String secretText, byte[] secretKey, byte[] iv) throws Exception {
        // Base64.decode accepts the single-line text from encrypt as well as text with line
        // breaks.
        byte[] encrypt = Base64.decode(secretText, Base64.DEFAULT);
        byte[] decrypt = sm4(encrypt, secretKey, iv, Cipher.DECRYPT_MODE);
        // In CBC mode a wrong IV with the right key garbles only the first 16-byte block, since
        // the IV is used only for that block.
        return new String(decrypt, StandardCharsets.UTF_8);
    }

    /**
     * 解密 ECB
     */
    public static String decrypt(String secretText, byte[] secretKey) throws Exception {
        return decrypt(secretText, secretKey, null);
    }

    /**
     * Processes the whole input in one doFinal call, so the entire input and output are held in
     * memory.
     */
    private static byte[] sm4(byte[] bytes, byte[] secretKey, byte[] iv, int mode) throws Exception {
        SecretKey sm4Key = new SecretKeySpec(secretKey, ALGORITHM_NAME);
        Cipher cipher;

        // 如果长度为0，则实用ECB模式
        if (iv != null && iv.length > 0) {
            // CBC 模式
            cipher = Cipher.getInstance(ALGORITHM_CBC_PKCS5PADDING);
            // The IV must be exactly 16 bytes; any other length makes init throw.
            IvParameterSpec ivParameters = new IvParameterSpec(iv);
            cipher.init(mode, sm4Key, ivParameters);
        } else {
            // ECB模式
            cipher = Cipher.getInstance(ALGORITHM_ECB_PKCS5PADDING);
            cipher.init(mode, sm4Key);
        }
        return cipher.doFinal(bytes);
    }


    /**
     * 加密文件
     */
    public static void encrypt(InputStream inputStream, OutputStream os, byte[] secretKey, byte[] iv) throws Exception {
        sm4(inputStream, os, secretKey, iv, Cipher.ENCRYPT_MODE);
    }

    /**
     * 加密文件 ECB
     */
    public static void encrypt(InputStream inputStream, OutputStream os, byte[] secretKey) throws Exception {
        encrypt(inputStream, os, secretKey, null);
    }

    /**
     * 解密文件
     */
    public static void decrypt(InputStream inputStream, OutputStream os, byte[] secretKey, byte[] iv) throws Exception {
        sm4(inputStream, os, secretKey, iv, Cipher.DECRYPT_MODE);
    }

    /**
     * 解密文件 ECB
     */
    public static void decrypt(InputStream inputStream, OutputStream os, byte[] secretKey) throws Exception {
        decrypt(inputStream, os, secretKey, null);
    }

    private static void sm4(InputStream inputStream, OutputStream os, byte[] secretKey, byte[] iv, int mode) throws Exception {
        SecretKey sm4Key = new SecretKeySpec(secretKey, ALGORITHM_NAME);
        Cipher cipher;

        // 如果长度为0，则实用ECB模式
        if (iv != null && iv.length > 0) {
            // CBC 模式
            cipher = Cipher.getInstance(ALGORITHM_CBC_PKCS5PADDING);
            IvParameterSpec ivParameters = new IvParameterSpec(iv);
            cipher.init(mode, sm4Key, ivParameters);
        } else {
            // ECB模式
            cipher = Cipher.getInstance(ALGORITHM_ECB_PKCS5PADDING);
            cipher.init(mode, sm4Key);
        }


        // update returns output only for complete blocks and keeps the remainder inside the
        // cipher, and it may return null when no full block is ready yet, which the check below
        // skips.
        byte[] buffer = new byte[2048];
        int length;
        while ((length = inputStream.read(buffer)) > 0) {
            byte[] out = cipher.update(buffer, 0, length);
            if (out != null) {
                os.write(out);
            }
        }
        // doFinal emits the padded last block when encrypting, or strips the padding when
        // decrypting; for example 5000 input bytes become 5008. Both streams are flushed but left
        // open for the caller to close.
        os.write(cipher.doFinal());
        os.flush();
    }

}
