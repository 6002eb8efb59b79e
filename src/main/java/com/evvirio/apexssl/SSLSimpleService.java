/*
 * Fetches certificate material from a remote endpoint on a background thread, hands it to
 * SSLService, and registers a React Native OkHttp client factory that uses the pinned
 * configuration. Provider subclasses describe the certificate request, turn the response into an
 * SslMap, and receive ok or fail. init calls loadSSLCerts, validates the map, and backs an
 * SSLService provider with the map and the Provider. It then prepares the shared builder for
 * application clients. Any exception along the way, including those from SSLService.prepare,
 * reaches fail with its message.
 */
package com.evvirio.apexssl;

import android.content.Context;

import com.facebook.react.modules.network.OkHttpClientFactory;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.modules.network.ReactCookieJarContainer;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SSLSimpleService {
    /**
     * Certificate material from the endpoint. isValid requires all four strings to be non-empty,
     * and the certificates are the base64 strings SSLService decodes. The constructor takes
     * serverCert, clientCert, keyStoreType and keyStorePassword in that order.
     */
    public static class SslMap {
        protected final String serverCert;
        protected final String clientCert;
        protected final String keyStorePassword;
        protected final String keyStoreType;
        public SslMap(String serverCert, String clientCert, String keyStoreType, String keyStorePassword) {
            this.clientCert = clientCert;
            this.serverCert = serverCert;
            this.keyStorePassword = keyStorePassword;
            this.keyStoreType = keyStoreType;
        }

        public boolean isValid(){
            return  serverCert != null && serverCert.length() > 0 && clientCert != null && clientCert.length() > 0
                    && keyStorePassword != null && keyStorePassword.length() > 0
                    && keyStoreType != null && keyStoreType.length() > 0 ;
        }
    }

    /**
     * Subclasses must supply the context, URL, domains, body, decoding and callbacks; headers
     * default to empty, method to POST, ignored ports to none, and the hooks pass builders through
     * unchanged.
     */
    public static abstract class Provider  {

        public abstract Context context();

        public abstract String certURL();

        public Headers headers() {
            return new Headers.Builder().build();
        }

        public abstract String[] serverDomains();

        public List<Integer> ignoredPorts(){
            return  Collections.emptyList();
        }

        /**
         * With the default POST method, OkHttp requires requestBody to return a non-null body.
         */
        public String method() {
            return "POST";
        }

        public abstract RequestBody requestBody();

        // 扩展构建 证书请求 请求
        public Request.Builder prepareSSLDataRequest(Request.Builder builder) {
            return builder;
        }
        // 扩展构建 证书请求 OkHttpClient
        public OkHttpClient.Builder prepareSSLDataRequestClient(OkHttpClient.Builder builder) {
            return builder;
        }
        // 扩展构建 应用请求 OkHttpClient
        public OkHttpClient prepare(OkHttpClient.Builder builder) {
            return builder.build();
        }

        public abstract SslMap doDecrypt(Response response) throws RuntimeException;

        /**
         * Both ok and fail run on the worker thread started by init, not on the caller's thread.
         */
        public abstract void ok();

        public abstract void fail(String message);

    }

    public interface Handler extends SSLService.SSLServiceHandler {

    }

    /**
     * Returns at once; all network and setup work runs on a new thread. If doDecrypt returns null,
     * the isValid call throws a NullPointerException that is reported through fail.
     */
    public static void init(Provider provider, Handler handler) {
        new Thread(){
            @Override public void run() {
                try {
                    final Response response = loadSSLCerts(provider);
                    // A non-2xx status is reported as the bare code in brackets, for example
                    // "(404)".
                    if(response.isSuccessful() == false){
                        provider.fail("(" + response.code() + ")");
                        return;
                    }
                    final SslMap sslMap = provider.doDecrypt(response);
                    if(sslMap.isValid() == false){
                        provider.fail("获取ssl证书失败！");
                        return;
                    }

                    // Certificate values come from the captured sslMap, while domains and ports
                    // are delegated to the Provider each time the verifier asks.
                    SSLService.getInstance().setProvider(new SSLService.SSLServiceProvider() {
                        @Override
                        public String clientCertificateBase64String() {
                            return sslMap.clientCert;
                        }

                        @Override
                        public String serverCertificateBase64String() {
                            return sslMap.serverCert;
                        }

                        @Override
                        public String clientCertificatePassword() {
                            return sslMap.keyStorePassword;
                        }

                        @Override
                        public String clientCertificateType() {
                            return sslMap.keyStoreType;
                        }

                        @Override
                        public String[] serverDomains() {
                            return provider.serverDomains();
                        }

                        @Override
                        public List<Integer> ignoredPorts() {
                            return provider.ignoredPorts();
                        }
                    });
                    SSLService.getInstance().setHandler(handler);
                    final OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    // prepare runs before the timeouts are set and throws if the domain list is
                    // empty, so fail is called and no factory is registered.
                    SSLService.getInstance().prepare(builder);
                    builder.readTimeout(60, TimeUnit.SECONDS);
                    builder.writeTimeout(60, TimeUnit.SECONDS);
                    builder.connectTimeout(60, TimeUnit.SECONDS);
                    builder.cookieJar(new ReactCookieJarContainer());
                    // React Native calls this factory when it needs a network client, and every
                    // call passes the same shared builder to provider.prepare.
                    OkHttpClientProvider.setOkHttpClientFactory(new OkHttpClientFactory(){
                        @Override public OkHttpClient createNewNetworkModuleClient() {
                            return provider.prepare(builder);
                        }
                    });
                    // ok is reported only after the client factory is registered.
                    provider.ok();
                }catch (Exception e) {
                    provider.fail(e.getMessage());
                }
            }
        }.start();
    }

    private static Response loadSSLCerts(Provider provider) throws IOException {
        final boolean isNetworkConnectivity = SSLNetworkUtil.isNetworkAvailable(provider.context());
        // When the check returns false, a RuntimeException is thrown before any request is built,
        // and init passes its message to fail.
        if (isNetworkConnectivity == false) throw new RuntimeException("网络不可用，请检查网络设置！");
        try {
            final Request.Builder builder = new Request.Builder()
                .url(provider.certURL())
                .method(provider.method(), provider.requestBody())
                .headers(provider.headers());
            // The request hook's returned builder is used, so it may return a different builder.
            final Request request = provider.prepareSSLDataRequest(builder).build();

            final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(60, TimeUnit.SECONDS);
            clientBuilder.readTimeout(60, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(60, TimeUnit.SECONDS);
            // The return value is ignored here, so this hook must change the given builder in
            // place.
            provider.prepareSSLDataRequestClient(clientBuilder);
            final OkHttpClient client = clientBuilder.build();

            final Call call = client.newCall(request);
            // The call blocks the worker thread; the response is returned with its body unread so
            // doDecrypt can consume it.
            return call.execute();
        } catch (IOException e) {
            String exceptionText = e.getClass().toString();
            String[] exceptions = exceptionText.split("\\.");
            // Only the simple class name is kept: "class java.net.SocketTimeoutException" splits
            // on dots, and the last part is "SocketTimeoutException".
            String message = exceptions.length > 0 ? exceptions[exceptions.length - 1] : exceptionText;
            throw new RuntimeException(message);
        }
    }
}
