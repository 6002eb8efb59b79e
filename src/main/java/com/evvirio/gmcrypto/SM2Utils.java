/*
 * Does SM2 public-key encryption and private-key decryption on the sm2p256v1 curve using Bouncy
 * Castle, with keys given as hex and ciphertext as Base64. The curve and domain parameters are
 * built once in static fields and shared by both operations, while each call creates its own
 * SM2Engine. Any failure is rethrown as an Exception with the original cause attached.
 */
package com.evvirio.gmcrypto;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;

public class SM2Utils {
    /**
     * A lookup failure here, or in the static block below, fails class initialization, so every
     * call into SM2Utils would then throw.
     */
    private static final X9ECParameters sm2ECParameters = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters domainParameters = new ECDomainParameters(sm2ECParameters.getCurve(), sm2ECParameters.getG(), sm2ECParameters.getN());
    private static final ECKeyPairGenerator keyPairGenerator = new ECKeyPairGenerator();

    static {
        try {
            keyPairGenerator.init(new ECKeyGenerationParameters(domainParameters, SecureRandom.getInstance("SHA1PRNG")));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * sm2加密
     *
     * @param publicKey 公钥（hex）
     * @return sm2加密后base64
     * @throws Exception 加密失败
     */
    public static String encrypt(String publicKey, String word) throws Exception {
        try {
            byte[] wordBytes = word.getBytes(StandardCharsets.UTF_8);
            //1.初始化国密曲线参数
            ECPoint ecPoint = sm2ECParameters.getCurve().decodePoint(Hex.decode(publicKey));
            //2.数据加密
            ECPublicKeyParameters publicKeyParameters = new ECPublicKeyParameters(ecPoint, domainParameters);
            SM2Engine sm2Engine = new SM2Engine();
            // ParametersWithRandom supplies fresh randomness, so encrypting the same text twice
            // gives different ciphertexts.
            sm2Engine.init(true, new ParametersWithRandom(publicKeyParameters, new SecureRandom()));
            // The output is 97 bytes longer than the input, a 65-byte point plus a 32-byte digest,
            // so a 32-character hex key gives 129 bytes.
            byte[] encryptBytes = sm2Engine.processBlock(wordBytes, 0, wordBytes.length);
            // Base64.DEFAULT wraps lines at 76 characters, and 129 bytes become 172 characters, so
            // the line breaks are stripped to return one line.
            return Base64.encodeToString(encryptBytes, Base64.DEFAULT).replaceAll("(\r|\n)", "");
        } catch (Exception e) {
            throw new Exception("加密失败", e);
        }
    }

    /**
     * sm2解密
     *
     * @param privateKey 秘钥（hex）
     * @return sm2解密后文本
     * @throws Exception 解密失败
     */
    public static String decrypt(String privateKey, String encryptContent) throws Exception {
        try {
            byte[] encryptBytes = Base64.decode(encryptContent.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            //初始化国密曲线参数
            BigInteger privateKeyD = new BigInteger(privateKey, 16);
            ECPrivateKeyParameters privateKeyParameters = new ECPrivateKeyParameters(privateKeyD, domainParameters);
            SM2Engine sm2Engine = new SM2Engine();
            sm2Engine.init(false, privateKeyParameters);
            byte[] decryptBytes = sm2Engine.processBlock(encryptBytes, 0, encryptBytes.length);
            return new String(decryptBytes);
        } catch (Exception e) {
            throw new Exception("解密失败", e);
        }
    }


}
