/*
 * Tests RNNetwork, the first native module of ApexCommonPackage, against a local AppServer under
 * Robolectric. Each call is given a promise from JsSide. JsSide's await returns the settled value,
 * and JsSide also records emitted events, progress values and what kind of settle happened. setUp
 * creates a new server in a temporary folder, points the LiveMobileConfig load path at another
 * temporary folder and builds the module, and tearDown stops the server.
 */
package com.selmelin.apexcommonsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvirio.gtxt.BuildConfig;
import com.evvirio.server.AppServer;
import com.evvirio.server.JsSide;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.selmelin.apexcommonsdk.common.LiveMobileConfig;
import com.selmelin.apexcommonsdk.network.RNNetwork;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RNNetworkTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppServer server;
    private JsSide js;
    private RNNetwork network;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(tmp.newFolder("server"), 0);
        // LiveMobileConfig is reached through getInstance, so the load path is set on shared state
        // before the module is created.
        LiveMobileConfig.getInstance(RuntimeEnvironment.getApplication())
                .setReactNativeLoadJSPath(tmp.newFolder("files").getAbsolutePath());
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        js = new JsSide(context);
        // Relies on RNNetwork being the first native module the package creates.
        network = (RNNetwork) new ApexCommonPackage(BuildConfig.DEBUG, false).createNativeModules(context).get(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void getSendsTheHeadersAndReportsTheStatus() throws Exception {
        String url = server.url("/echo?id=7");
        // The options are a JSON string whose requestHeader entries become request headers; 30 is
        // passed as the timeout.
        network.get(url, "{\"requestHeader\":{\"token\":\"t1\"}}", 30, js.promise());

        // /echo returns the request's method, query, headers and body as JSON, and the module adds
        // responseStatusCode to what it resolves.
        JSONObject echo = new JSONObject((String) js.await());
        assertEquals(200, echo.getInt("responseStatusCode"));
        assertEquals("GET", echo.getString("method"));
        assertEquals("id=7", echo.getString("query"));
        assertEquals("t1", echo.getJSONObject("headers").getString("token"));
        // Each request also emits an ApexResponseCodeEvent that carries the status code and the
        // requested URL.
        ReadableMap status = (ReadableMap) js.events.get(0)[1];
        assertEquals("ApexResponseCodeEvent", js.events.get(0)[0]);
        assertEquals(200, status.getInt("responseCode"));
        assertEquals(url, status.getString("address"));
    }

    @Test
    public void postSendsDataAsAFormWhenTheHeaderAsks() throws Exception {
        // With the form Content-type, the data fields are joined as key=value pairs with & in
        // insertion order, for example user=li&page=2.
        network.post(server.url("/echo"), "{\"requestHeader\":{\"Content-type\":\"application/x-www-form-urlencoded\"},"
                + "\"data\":{\"user\":\"li\",\"page\":2}}", 30, js.promise());

        JSONObject echo = new JSONObject((String) js.await());
        assertEquals("POST", echo.getString("method"));
        assertEquals("user=li&page=2", echo.getString("body"));
        assertEquals(200, echo.getInt("responseStatusCode"));
    }

    @Test
    public void aFormPostEncodesItsFields() throws Exception {
        network.post(server.url("/echo"), "{\"requestHeader\":{\"Content-type\":\"application/x-www-form-urlencoded\"},"
                + "\"data\":{\"q\":\"a&b=c+d 中\"}}", 30, js.promise());

        String body = new JSONObject((String) js.await()).getString("body");
        // Finding the key before the first '=' shows that the & and = inside the value were
        // encoded.
        assertEquals("q", body.substring(0, body.indexOf('=')));
        assertEquals("a&b=c+d 中", URLDecoder.decode(body.substring(2), "UTF-8"));
    }

    @Test
    public void uploadStoresTheFileAndReportsProgress() throws Exception {
        File photo = tmp.newFile("app.bundle");
        // 100,000 bytes is large enough for the upload to report progress more than once.
        byte[] bytes = new byte[100_000];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31);
        Files.write(photo.toPath(), bytes);

        network.upload(server.url("/upload"), photo.getAbsolutePath(), "{\"serviceId\":\"s1\"}", js.promise());

        JSONObject result = new JSONObject((String) js.await());
        // A code of 1 and a fileCodes list holding the file's MD5 mark a successful upload.
        assertEquals(1, result.getInt("code"));
        assertEquals(AppServer.md5(bytes), result.getJSONArray("fileCodes").getString(0));
        // The server stores the upload under uploads/ with the original file name.
        assertTrue(java.util.Arrays.equals(bytes, Files.readAllBytes(new File(server.getRoot(), "uploads/app.bundle").toPath())));
        List<Double> progress = js.progress("uploadProgress");
        assertTrue(progress.size() > 1);
        // Progress is a fraction that ends at exactly 1.0.
        assertEquals(1.0, progress.get(progress.size() - 1), 0);
    }

    @Test
    public void downloadSavesUnderTheServedName() throws Exception {
        Files.write(new File(server.getRoot(), "report.pdf").toPath(), "%PDF-1.4 report".getBytes(StandardCharsets.UTF_8));

        network.download(server.url("/files/report.pdf"), "{}", js.promise());

        String path = new JSONObject((String) js.await()).getString("filePath");
        // The saved file keeps the name it was served under.
        assertEquals("report.pdf", new File(path).getName());
        assertEquals("%PDF-1.4 report", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void status900ResolvesEmpty910RejectsWithTheErrorHeaderAnd404Rejects() throws Exception {
        // The handler takes the status code from the query and always sends a URL-encoded error
        // header along with the body {"code":1}.
        server.handle("/status", exchange -> {
            int code = Integer.parseInt(exchange.getRequestURI().getQuery());
            exchange.getResponseHeaders().set("error", URLEncoder.encode("会话已过期", "utf-8"));
            AppServer.send(exchange, code, "{\"code\":1}".getBytes(StandardCharsets.UTF_8));
        });

        network.get(server.url("/status?900"), "{}", 30, js.promise());
        JSONObject empty = new JSONObject((String) js.await());
        // Status 900 resolves with code -1 whatever the body says.
        assertEquals(-1, empty.getInt("code"));
        assertEquals(900, empty.getInt("responseStatusCode"));

        // Cleared so that only the next call's settle entries are compared.
        js.settled.clear();
        network.post(server.url("/status?910"), "{}", 30, js.promise());
        js.await();
        // Status 910 rejects with the decoded error header as its message.
        assertEquals(List.of("reject", "会话已过期"), js.settled);

        js.settled.clear();
        network.get(server.url("/status?404"), "{}", 30, js.promise());
        js.await();
        // Status 404 rejects with "url:404" and ignores the error header.
        assertEquals(List.of("reject", server.url("/status?404") + ":404"), js.settled);
    }
}
