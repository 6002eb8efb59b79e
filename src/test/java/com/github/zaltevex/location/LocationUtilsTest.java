/*
 * Asks LocationUtils for the address of a coordinate, with a local MapServer answering over HTTPS,
 * and records each OkHttpCallBack outcome as the address or "failed". setUp points the JVM-wide
 * trust store at the server's key store, and tearDown puts the previous settings back so later
 * tests keep their trust.
 */
package com.github.zaltevex.location;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.evvirio.server.JsSide;
import com.evvirio.server.MapServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilsTest {

    private MapServer maps;
    private String trustStore, password;
    private final List<String> answers = new ArrayList<>();
    private final OkHttpCallBack callBack = new OkHttpCallBack() {
        @Override
        public void onFailed(String data) {
            answers.add("failed");
        }

        @Override
        public void onSuccess(String data) {
            answers.add(data);
        }
    };

    @Before
    public void setUp() throws Exception {
        maps = new MapServer();
        // The services' own clients trust the JVM's store: point it at the stand-in's certificate.
        trustStore = System.setProperty("javax.net.ssl.trustStore", MapServer.KEY_STORE.getAbsolutePath());
        password = System.setProperty("javax.net.ssl.trustStorePassword", MapServer.PASSWORD);
    }

    @After
    public void tearDown() {
        maps.stop();
        restore("javax.net.ssl.trustStore", trustStore);
        restore("javax.net.ssl.trustStorePassword", password);
    }

    private static void restore(String key, String value) {
        // A property that was unset before is cleared rather than set, since setProperty refuses a
        // null value.
        if (value == null) System.clearProperty(key);
        else System.setProperty(key, value);
    }

    @Test
    public void aPointNearAPlaceGetsItsAddress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocationUtils.localLocation(activity, 39.91, 116.40, callBack);
        // Idles the main looper until a callback has answered; if none came within 10 s, the
        // assertion shows an empty list.
        JsSide.await(() -> !answers.isEmpty());
        assertEquals(List.of("中国北京市北京市东城区天安门广场"), answers);
    }

    @Test
    public void withNoPlaceNearBothServicesAreAskedAndTheLastFails() {
        LocationUtils.goMapGetLocation(30.26, 120.15, callBack);
        // Waiting for each answer before the next call fixes their order in the list.
        JsSide.await(() -> answers.size() == 1);
        LocationUtils.amapGetLocation(0.5, 0.5, callBack);
        JsSide.await(() -> answers.size() == 2);
        assertEquals(List.of("浙江省杭州市西湖区北山街断桥", "failed"), answers);
    }
}
