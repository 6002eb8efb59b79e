// Stand-in for the app's remote servers on this machine: the certificate service that answers
// RNSSLManager's getCerts (on 127.0.0.1:8012, the port the app names) and the mutual-TLS app server
// those certificates are for (ephemeral port). The hosts file beside this class maps the app's host
// names to 127.0.0.1; trust.p12 makes the JVM trust server.p12's certificate.
package com.evvirio.certserver;

import com.evvirio.apexsslcrypto.ShadowApexSSL;
import com.evvirio.gtxt.BuildConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public class CertServer {
    public static final int CERT_PORT = 8012;
    private static final String PASSWORD = "standin";
    private static final File DIR = new File(System.getProperty("certserver.dir", "stubs/com/evvirio/certserver"));

    private final HttpsServer certs;
    private final HttpsServer app;

    private CertServer() throws Exception {
        KeyStore server = load("server.p12");
        KeyStore client = load("client.p12");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(server, PASSWORD.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("client", client.getCertificate("client"));
        tmf.init(trusted);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        JSONObject material = new JSONObject()
                .put("server", Base64.getEncoder().encodeToString(server.getCertificate("server").getEncoded()))
                .put("client", Base64.getEncoder().encodeToString(Files.readAllBytes(new File(DIR, "client.p12").toPath())))
                .put("keyStoreType", "PKCS12")
                .put("keyStorePassword", PASSWORD);

        certs = HttpsServer.create(new InetSocketAddress("127.0.0.1", CERT_PORT), 0);
        certs.setHttpsConfigurator(new HttpsConfigurator(ssl));
        certs.createContext("/appServer/app/public/getCerts", ex -> getCerts(ex, material.toString()));
        certs.start();

        app = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        app.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters p = ssl.getDefaultSSLParameters();
                p.setNeedClientAuth(true);
                params.setSSLParameters(p);
            }
        });
        app.createContext("/", ex -> {
            try {
                reply(ex, new JSONObject().put("code", 1).put("path", ex.getRequestURI().getPath())
                        .put("client", ((HttpsExchange) ex).getSSLSession().getPeerPrincipal().getName()));
            } catch (Exception e) {
                throw new IOException(e);
            }
        });
        app.start();
    }

    public static CertServer start() throws Exception {
        return new CertServer();
    }

    /** The mutual-TLS app server's port (its host is any of the app's names). */
    public int appPort() {
        return app.getAddress().getPort();
    }

    public void stop() {
        certs.stop(0);
        app.stop(0);
    }

    private static KeyStore load(String name) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(DIR, name))) {
            ks.load(in, PASSWORD.toCharArray());
        }
        return ks;
    }

    /** Checks the signed headers, then returns the encrypted material and the hash of rqId. */
    private static void getCerts(HttpExchange ex, String material) throws IOException {
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String xua = ex.getRequestHeaders().getFirst("xua");
            String rqId = ex.getRequestHeaders().getFirst("rqId");
            String sign = ex.getRequestHeaders().getFirst("sign");
            String signatures = BuildConfig.sslSignatures;
            boolean signed = "POST".equals(ex.getRequestMethod()) && xua != null && rqId != null && sign != null
                    && xua.contains("&uid=" + rqId.split(":")[0] + "&")
                    && sign.equals(ShadowApexSSL.sign(body + rqId, xua, signatures));
            if (!signed) {
                reply(ex, new JSONObject().put("code", -1).put("note", "签名校验失败！").put("data", ""));
                return;
            }
            JSONObject data = new JSONObject()
                    .put("certs", ShadowApexSSL.encrypt(material, signatures))
                    .put("sign", ShadowApexSSL.hash(rqId, signatures));
            reply(ex, new JSONObject().put("code", 1).put("note", "").put("data", data.toString()));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void reply(HttpExchange ex, JSONObject json) throws IOException {
        byte[] out = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
