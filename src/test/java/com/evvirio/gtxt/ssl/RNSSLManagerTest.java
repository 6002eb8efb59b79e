/*
 * Runs RNSSLManager.initSsl against a local certificate server and reads its outcome through the
 * callback. Each callback method puts a tag in a shared queue, and initSsl here blocks on that
 * queue, so whichever callback fires first decides the result. After success, a request goes
 * through both the React Native networking client and OkGo's client, and the server must echo the
 * path and the client certificate's subject. With no server running, the setup must fail with a
 * connection error.
 */
package com.evvirio.gtxt.ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvirio.certserver.CertServer;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.lzy.okgo.OkGo;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RNSSLManagerTest {

    /**
     * Capacity four leaves room for every callback to fire once; poll takes only the first tag.
     */
    private final BlockingQueue<String> outcome = new ArrayBlockingQueue<>(4);

    private String initSsl() throws InterruptedException {
        RNSSLManager.initSsl(RuntimeEnvironment.getApplication(), new RNSSLManager.Callback() {
            public void ok() { outcome.add("ok"); }
            public void fail(String msg) { outcome.add("fail " + msg); }
            public void foundInvalidRemoteServerTrust() { outcome.add("invalid"); }
            public void didNotMatchRemoteServerTrust() { outcome.add("mismatch"); }
        }, 5);
        // Returns null if no callback fires within 20 seconds, so the callers' assertions fail
        // instead of hanging.
        return outcome.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void fetchesTheCertificatesAndInstallsTheMutualTlsClient() throws Exception {
        CertServer server = CertServer.start();
        try {
            assertEquals("ok", initSsl());
            String url = "https://app2.secure-host.example:" + server.appPort() + "/appServer/app/ping";
            // RN's networking asks the installed factory for its client, which also becomes OkGo's.
            for (OkHttpClient client : new OkHttpClient[]{OkHttpClientProvider.createClient(), OkGo.getInstance().getOkHttpClient()}) {
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    JSONObject json = new JSONObject(response.body().string());
                    assertEquals("/appServer/app/ping", json.getString("path"));
                    assertEquals("CN=gtxt-client", json.getString("client"));
                }
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void failsWhenTheCertServerDoesNotAnswer() throws Exception {
        String result = initSsl();
        assertTrue(result, result.startsWith("fail ConnectException"));
    }
}
