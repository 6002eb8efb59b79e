/*
 * Builds an SSLSocketFactory together with the X509TrustManager it was initialized with, for TLS
 * clients that need platform trust, a caller's own trust manager, trust limited to supplied
 * certificate streams, or a client key store for mutual authentication. Every public overload
 * forwards to getSslSocketFactoryBase. That method prepares optional key managers and
 * certificate-based trust managers, picks one trust manager by a fixed priority, and initializes a
 * TLS SSLContext with them. The factory and the manager are returned as a pair because OkHttp's
 * sslSocketFactory builder method takes both.
 */
package com.evvirio.apexssl;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLHttpsUtils {
    public static X509TrustManager UnSafeTrustManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    public static HostnameVerifier UnSafeHostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    /**
     * Mutable pair filled by getSslSocketFactoryBase; trustManager is the same instance the
     * SSLContext was initialized with, so a client that verifies chains with it agrees with the
     * socket factory.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * https单向认证
     * 使用系统默认的TrustManager校验服务端证书
     */
    public static SSLParams getSslSocketFactory() {
        // With every argument null, prepareKeyManager and prepareTrustManager both return null, so
        // the context gets no key managers and the platform default trust manager.
        return getSslSocketFactoryBase(null, null, null, null);
    }

    /**
     * https单向认证
     * 使用自定义的TrustManager校验服务端证书
     */
    public static SSLParams getSslSocketFactory(X509TrustManager trustManager) {
        return getSslSocketFactoryBase(trustManager, null, null, null);
    }

    /**
     * https单向认证
     * 用含有服务端公钥的证书校验服务端证书
     * 使用预埋证书，校验服务端证书  自签名证书
     */
    public static SSLParams getSslSocketFactory(InputStream... certificates) {
        // If the array is empty or its first element is null, it is treated as no certificates and
        // trust falls back to the platform default.
        return getSslSocketFactoryBase(null, null, null, null, certificates);
    }

    /**
     * https双向认证
     * bksFile 和 password -> 客户端使用bks证书校验服务端证书
     * certificates -> 用含有服务端公钥的证书校验服务端证书
     */
    public static SSLParams getSslSocketFactory(InputStream bksFile, String keyStoreType, String password, InputStream... certificates) {
        // The key store is loaded only when both bksFile and password are non-null; keyStoreType
        // is passed unchanged to KeyStore.getInstance.
        return getSslSocketFactoryBase(null, bksFile, keyStoreType, password, certificates);
    }

    /**
     * https双向认证
     * bksFile 和 password -> 客户端使用bks证书校验服务端证书
     * X509TrustManager -> 如果需要自己校验，那么可以自己实现相关校验，如果不需要自己校验，那么传null即可
     */
    public static SSLParams getSslSocketFactory(InputStream bksFile, String keyStoreType, String password, X509TrustManager trustManager) {
        // No certificate streams are given, so trust comes from trustManager when it is non-null
        // and from the platform default otherwise.
        return getSslSocketFactoryBase(trustManager, bksFile, keyStoreType, password);
    }

    /**
     * The trust priority is caller manager, then certificate-derived manager, then platform
     * default. Checked exceptions are rethrown as AssertionError, which is an Error, so upstream
     * catch (Exception) blocks do not intercept it.
     */
    private static SSLParams getSslSocketFactoryBase(X509TrustManager trustManager, InputStream bksFile, String keyStoreType
        ,
                                                     String password, InputStream... certificates) {
        SSLParams sslParams = new SSLParams();
        try {
            // Both preparation steps catch their own failures, print them and return null. A key
            // store that fails to load therefore yields a context without a client certificate,
            // and unparsable certificates fall back to default trust.
            KeyManager[] keyManagers = prepareKeyManager(bksFile, keyStoreType, password);
            TrustManager[] trustManagers = prepareTrustManager(certificates);
            X509TrustManager manager;
            if (trustManager != null) {
                //优先使用用户自定义的TrustManager
                manager = trustManager;
            } else if (trustManagers != null) {
                //然后使用由预埋证书生成的TrustManager
                manager = chooseTrustManager(trustManagers);
            } else {
                //否则使用系统默认的TrustManager
                manager = defaultTrustManager();
            }
            // 创建TLS类型的SSLContext对象， that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Only the single chosen manager is installed, so any further trust managers from a
            // factory are dropped; the null SecureRandom lets the provider pick its default
            // source.
            sslContext.init(keyManagers, new TrustManager[]{manager}, null);
            // 通过SSLContext获取SSLSocketFactory对象
            sslParams.sSLSocketFactory = sslContext.getSocketFactory();
            sslParams.trustManager = manager;
            return sslParams;
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
            throw new AssertionError(e);
        }
    }

    private static X509TrustManager defaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default CA store.
        trustManagerFactory.init((KeyStore) null);
        return chooseTrustManager(trustManagerFactory.getTrustManagers());
    }

    private static KeyManager[] prepareKeyManager(InputStream bksFile, String keyStoreType, String password) {
        // Returns null, meaning no client certificate, unless both stream and password are
        // present; any failure while loading is printed and also yields null.
        if (bksFile == null || password == null) return null;
        try {
            KeyStore clientKeyStore = KeyStore.getInstance(keyStoreType);
            // The same password both opens the store and unlocks its private keys in the next
            // step.
            clientKeyStore.load(bksFile, password.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(clientKeyStore, password.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private static TrustManager[] prepareTrustManager(InputStream... certificates) {
        // Only the first element is checked for null before parsing.
        if (certificates == null || certificates.length <= 0 || certificates[0] == null) return null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // 创建一个默认类型的KeyStore， storing our trusted CAs
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) initializes an empty in-memory store that entries can be added to.
            keyStore.load(null);
            for (int i = 0, length = certificates.length; i < length; i++) {
                InputStream certificate = certificates[i];
                // Index aliases "0", "1", … keep every certificate as a separate entry, since
                // setting an entry under an existing alias replaces it.
                String certificateAlias = Integer.toString(i);
                // 以序号为别名将证书存入KeyStore
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
                if (certificate != null) {
                    try {
                        // Each stream is closed after it is parsed, so callers cannot reuse the
                        // streams they passed in.
                        certificate.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns the first X509TrustManager in array order, or null when none is present.
     */
    private static X509TrustManager chooseTrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }
}
