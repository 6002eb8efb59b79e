/*
 * Encrypts and decrypts strings with RSA under PKCS#1 v1.5 padding. Keys arrive as Base64 text,
 * PKCS#8 for private keys and X.509 for public keys, and ciphertext travels as single-line Base64.
 * Every method rebuilds its key and Cipher on each call, so calls share no state. Data longer than
 * one RSA block is cut into fixed-size chunks, each run through its own doFinal, and the outputs
 * are concatenated. Text encrypted with one key of a pair is read back by the method for the other
 * key.
 */
package com.evvirio.gtxt.rsa;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加解密工具类，数据按块分段处理
 */
public class RSAEncryptUtils {
    /**
     * 非对称密钥算法
     */
    private static final String KEY_ALGORITHM = "RSA";

    /**
     * 加密数据最大长度
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;

    /**
     * 解密数据最大长度
     */
    private static final int MAX_DECRYPT_BLOCK = 128;


    //私钥加密
    public static String encryptByPrivateKey( String data,String key)
    {
        // Any failure, such as bad Base64, a key in the wrong format or a chunk the cipher
        // rejects, is printed here and turns into a null return rather than an exception.
        try {
            // 得到私钥
            //读取私钥
            byte[] keyBytes = new BASE64Decoder().decodeBuffer(key);
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            RSAPrivateKey privateKey = (RSAPrivateKey) keyFactory.generatePrivate(pkcs8KeySpec);
            // 对数据加密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // doFinal returns the cipher to this initialized state, so the one instance can
            // process every chunk in the loop below.
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            // The string becomes bytes in the platform default charset; the decrypting side must
            // decode with a matching charset to get the same text back.
            byte[] plainByte = data.getBytes();
            int iDataLen = plainByte.length;
            //分段加密
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int i=0;
            // After i rounds, i*117 bytes have been consumed, and the loop runs while any remain.
            // With a 300-byte input the chunks are 117, 117 and 66 bytes; a 1024-bit key turns
            // each into a 128-byte block, giving 384 bytes. Empty input skips the loop and encodes
            // zero bytes.
            while(iDataLen - i*MAX_ENCRYPT_BLOCK > 0)
            {
                byte[] doFinal;
                // The test is strictly greater, so a remainder of exactly 117 bytes takes the else
                // branch, which passes the same length.
                if(iDataLen - i*MAX_ENCRYPT_BLOCK > MAX_ENCRYPT_BLOCK)
                {
                    doFinal = cipher.doFinal(plainByte, i*MAX_ENCRYPT_BLOCK, MAX_ENCRYPT_BLOCK);
                }else
                {
                    doFinal = cipher.doFinal(plainByte, i*MAX_ENCRYPT_BLOCK, (iDataLen - i*MAX_ENCRYPT_BLOCK));
                }
                bos.write(doFinal, 0, doFinal.length);
                i++;
            }
            byte[] encryptedData = bos.toByteArray();

            bos.close();

            // BASE64Encoder breaks long output into lines, and stripping the newlines keeps the
            // ciphertext on one line.
            return (new BASE64Encoder()).encode(encryptedData).replaceAll("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    //私钥解密
    public static String decryptByPrivateKey(String data, String key)
    {
        try {
            // 得到私钥
            //读取私钥
            byte[] keyBytes = new BASE64Decoder().decodeBuffer(key);
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            RSAPrivateKey privateKey = (RSAPrivateKey) keyFactory.generatePrivate(pkcs8KeySpec);
            // 对数据解密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            // Each 128-byte slice of the decoded bytes must be one complete RSA block. The split
            // sizes match a 1024-bit key, where 117 is 128 minus the 11 bytes of PKCS#1 padding.
            byte[] encrypData = new BASE64Decoder().decodeBuffer(data);
            //分段解密
            int iDataLen = encrypData.length;
            int i=0;
            ByteArrayOutputStream bos=new ByteArrayOutputStream();
            // For 384 decoded bytes the loop makes three rounds of 128 bytes each, and each round
            // yields the plaintext chunk that produced that block.
            while(iDataLen-i*MAX_DECRYPT_BLOCK>0)
            {
                byte[] doFinal;
                if(iDataLen-i*MAX_DECRYPT_BLOCK>MAX_DECRYPT_BLOCK)
                {
                    doFinal = cipher.doFinal(encrypData, i * MAX_DECRYPT_BLOCK, MAX_DECRYPT_BLOCK);

                }else
                {
                    doFinal = cipher.doFinal(encrypData, i * MAX_DECRYPT_BLOCK, iDataLen - i * MAX_DECRYPT_BLOCK);

                }
                bos.write(doFinal, 0, doFinal.length);
                i++;

            }
            byte[] encryptedData = bos.toByteArray();
            bos.close();
            // The joined plaintext is decoded as UTF-8.
            return new String(encryptedData, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    //公钥加密
    public static String encryptByPublicKey(String data,String key)
    {
        try {
            //读取公钥
            byte[] keyBytes = new BASE64Decoder().decodeBuffer(key);
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(x509EncodedKeySpec);
            // 对数据加密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            // Uses the same chunking scheme as encryptByPrivateKey, so the output can be read by
            // decryptByPrivateKey with the matching private key.
            byte[] plainByte = data.getBytes();
            int iDataLen = plainByte.length;
            //分段加密
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int i=0;
            while(iDataLen - i*MAX_ENCRYPT_BLOCK > 0)
            {
                byte[] doFinal;
                if(iDataLen - i*MAX_ENCRYPT_BLOCK > MAX_ENCRYPT_BLOCK)
                {
                    doFinal = cipher.doFinal(plainByte, i*MAX_ENCRYPT_BLOCK, MAX_ENCRYPT_BLOCK);
                }else
                {
                    doFinal = cipher.doFinal(plainByte, i*MAX_ENCRYPT_BLOCK, iDataLen - i * MAX_ENCRYPT_BLOCK);
                }
                bos.write(doFinal, 0, doFinal.length);
                i++;
                  }
            byte[] encryptedData = bos.toByteArray();
            bos.close();
            return new BASE64Encoder().encode(encryptedData).replaceAll("\n", "");

        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;


    }


    //公钥解密
    public static String decryptByPublicKey(String data,String key)
    {
        try {

            //读取公钥
            byte[] keyBytes = new BASE64Decoder().decodeBuffer(key);
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(x509EncodedKeySpec);
            // 对数据解密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, publicKey);

            byte[] encrypData = new BASE64Decoder().decodeBuffer(data);
            //分段解密
            int iDataLen = encrypData.length;
            int i=0;
            ByteArrayOutputStream bos=new ByteArrayOutputStream();
            while(iDataLen-i*MAX_DECRYPT_BLOCK>0)
            {
                byte[] doFinal;
                if(iDataLen-i*MAX_DECRYPT_BLOCK>MAX_DECRYPT_BLOCK)
                {
                    doFinal = cipher.doFinal(encrypData, i * MAX_DECRYPT_BLOCK, MAX_DECRYPT_BLOCK);

                }else
                {
                    doFinal = cipher.doFinal(encrypData, i * MAX_DECRYPT_BLOCK, iDataLen - i * MAX_DECRYPT_BLOCK);

                }
                bos.write(doFinal, 0, doFinal.length);
                i++;

            }
            byte[] encryptedData = bos.toByteArray();
            bos.close();
            // Uses the platform default charset here, unlike the UTF-8 decode in
            // decryptByPrivateKey.
            return new String(encryptedData);

        } catch (Exception e) {
            e.printStackTrace();


        }
        return null;

    }
}
