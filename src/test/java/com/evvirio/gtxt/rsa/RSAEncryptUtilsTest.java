/*
 * Checks, with a fresh 1024-bit key pair, that RSAEncryptUtils encrypts text in both directions
 * (public to private and private to public) and restores it exactly. Both the keys and the
 * ciphertext travel as Base64 strings.
 */
package com.evvirio.gtxt.rsa;

import static org.junit.Assert.assertEquals;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.junit.Test;

public class RSAEncryptUtilsTest {

    @Test
    public void textLongerThanOneBlockMakesBothRoundTrips() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        String privateKey = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
        // The text is 22 + 256 + 2 = 280 bytes, more than one 128-byte block of a 1024-bit key can
        // hold, so the utility has to split it.
        String text = "{\"user\":\"u1\",\"token\":\"" + "0123456789abcdef".repeat(16) + "\"}";

        String sealed = RSAEncryptUtils.encryptByPublicKey(text, publicKey);
        // Three chunks give three 128-byte ciphertext blocks joined before Base64, hence 384
        // decoded bytes.
        assertEquals(3 * 128, Base64.getDecoder().decode(sealed).length);
        assertEquals(text, RSAEncryptUtils.decryptByPrivateKey(sealed, privateKey));
        assertEquals(text, RSAEncryptUtils.decryptByPublicKey(RSAEncryptUtils.encryptByPrivateKey(text, privateKey), publicKey));
    }
}
