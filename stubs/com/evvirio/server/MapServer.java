// Stand-in for the two reverse-geocoding web services LocationUtils calls, ditu.amap.com
// (/service/regeo) and api.go2map.com (/engine/api/regeocoder/json): one TLS server on
// 127.0.0.1:443 (the port the code's URLs imply) with maps.p12, whose certificate names both
// hosts. The JVM hosts setting maps the two names here; a client trusts maps.p12. It answers from
// a small gazetteer: the nearest listed place within 30 km of the point asked, else "no result".
package com.evvirio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MapServer {

    public static final File KEY_STORE = new File("stubs/com/evvirio/server/maps.p12");
    public static final String PASSWORD = "standin";

    /** latitude, longitude, then country, province, city, district, road, address. */
    private static final Object[][] PLACES = {
            {39.9087, 116.3975, "中国", "北京市", "北京市", "东城区", "长安街", "天安门广场"},
            {31.2397, 121.4909, "中国", "上海市", "上海市", "黄浦区", "中山东一路", "外滩"},
            {23.1066, 113.3245, "中国", "广东省", "广州市", "海珠区", "阅江西路", "广州塔"},
            {30.2592, 120.1480, "中国", "浙江省", "杭州市", "西湖区", "北山街", "断桥"},
            {30.6574, 104.0657, "中国", "四川省", "成都市", "锦江区", "人民南路", "天府广场"},
    };

    private final HttpsServer server;

    public MapServer() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/service/regeo", ex -> answer(ex, true));
        server.createContext("/engine/api/regeocoder/json", ex -> answer(ex, false));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> query = new HashMap<>();
        for (String pair : ex.getRequestURI().getRawQuery().split("&")) {
            int eq = pair.indexOf('=');
            query.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return query;
    }

    /** The nearest place within 30 km, or null. */
    private static Object[] nearest(double latitude, double longitude) {
        Object[] best = null;
        double bestKm = 30;
        for (Object[] place : PLACES) {
            double dLat = Math.toRadians((double) place[0] - latitude);
            double dLon = Math.toRadians((double) place[1] - longitude) * Math.cos(Math.toRadians(latitude));
            double km = 6371 * Math.sqrt(dLat * dLat + dLon * dLon);
            if (km < bestKm) {
                bestKm = km;
                best = place;
            }
        }
        return best;
    }

    private static JSONObject amap(Map<String, String> q) throws Exception {
        Object[] place = nearest(Double.parseDouble(q.get("latitude")), Double.parseDouble(q.get("longitude")));
        // Only the five listed places are known. A point more than 30 km from all of them ends
        // here with status 0, while a real reverse-geocoding service answers for any point it has
        // map data for.
        if (place == null) {
            return new JSONObject().put("status", 0).put("info", "no result");
        }
        return new JSONObject().put("status", 1).put("data", new JSONObject()
                .put("country", place[2]).put("province", place[3]).put("city", place[4]).put("district", place[5])
                .put("poi_list", new JSONArray().put(new JSONObject().put("address", place[7]))));
    }

    private static JSONObject go2map(Map<String, String> q) throws Exception {
        String[] points = q.get("points").split(",");
        Object[] place = nearest(Double.parseDouble(points[1]), Double.parseDouble(points[0]));
        if (place == null) {
            return new JSONObject().put("status", "error").put("message", "no result");
        }
        return new JSONObject().put("status", "ok").put("response", new JSONObject().put("data", new JSONArray()
                .put(new JSONObject().put("province", place[3]).put("city", place[4]).put("district", place[5])
                        .put("road", place[6]).put("address", place[7]))));
    }

    private static void answer(HttpExchange ex, boolean amap) throws IOException {
        try {
            byte[] body = (amap ? amap(query(ex)) : go2map(query(ex))).toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            ex.sendResponseHeaders(400, -1);
        } finally {
            ex.close();
        }
    }
}
