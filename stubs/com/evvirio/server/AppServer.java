// Stand-in for the app's HTTP back end (the modules take its URL from JS): a small server on
// 127.0.0.1 that does the real work over a folder. It serves files with their real MD5s, answers
// version checks, echoes requests back as JSON, stores uploads and crash reports.
//   GET  /files/<name>      the file, with Content-Disposition: attachment;filename=<name>
//   ANY  /version/<name>    {"code":1,"data":{"fileName","fileMd5","fileSize","url"}}, 404 if absent
//   ANY  /echo              {"method","query","headers":{..},"body"} of the request received
//   POST /upload            multipart: each file part is stored under uploads/, answers a JSON
//                           array with the stored files' MD5s
//   POST /aas/mobile/app/crash/create   stores the report under crash/, answers {"code":1,"note":n}
// Run alone: java com.evvirio.server.AppServer <folder> [port]
package com.evvirio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class AppServer {

    private final File root;
    private final HttpServer server;

    public AppServer(File root, int port) throws IOException {
        this.root = root;
        root.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        handle("/files/", this::file);
        handle("/version/", this::version);
        handle("/echo", this::echo);
        handle("/upload", this::upload);
        handle("/aas/mobile/app/crash/create", this::crash);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(server.url(""));
    }

    /** Adds a handler for a path (a caller's own rule). */
    public void handle(String path, Handler handler) {
        server.createContext(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
    }

    public interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public File getRoot() {
        return root;
    }

    public void stop() {
        server.stop(0);
    }

    public static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void json(HttpExchange exchange, Object json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private File named(HttpExchange exchange, String prefix) {
        String name = exchange.getRequestURI().getPath().substring(prefix.length());
        File file = new File(root, name);
        return name.contains("..") || !file.isFile() ? null : file;
    }

    private void file(HttpExchange exchange) throws IOException {
        File file = named(exchange, "/files/");
        if (file == null) {
            send(exchange, 404, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Disposition", "attachment;filename=" + file.getName());
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    private void version(HttpExchange exchange) throws Exception {
        File file = named(exchange, "/version/");
        if (file == null) {
            send(exchange, 404, new byte[0]);
            return;
        }
        JSONObject data = new JSONObject()
                .put("fileName", file.getName())
                .put("fileMd5", md5(Files.readAllBytes(file.toPath())))
                .put("fileSize", file.length())
                .put("url", url("/files/" + file.getName()));
        json(exchange, new JSONObject().put("code", 1).put("data", data));
    }

    private void echo(HttpExchange exchange) throws Exception {
        JSONObject headers = new JSONObject();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            headers.put(header.getKey().toLowerCase(), String.join(",", header.getValue()));
        }
        json(exchange, new JSONObject()
                .put("method", exchange.getRequestMethod())
                .put("query", exchange.getRequestURI().getRawQuery())
                .put("headers", headers)
                .put("body", new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8)));
    }

    private void upload(HttpExchange exchange) throws Exception {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            send(exchange, 400, new byte[0]);
            return;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        // ISO-8859-1 maps each byte to one char, so file bytes survive the split.
        String body = new String(read(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        File dir = new File(root, "uploads");
        dir.mkdirs();
        JSONArray codes = new JSONArray();
        for (String part : body.split(boundary)) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("filename=\"");
            if (split < 0 || name < 0 || name > split) {
                continue;
            }
            String fileName = new File(part.substring(name + 10, part.indexOf('"', name + 10))).getName();
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Files.write(new File(dir, fileName).toPath(), content);
            codes.put(md5(content));
        }
        json(exchange, codes);
    }

    private void crash(HttpExchange exchange) throws Exception {
        File dir = new File(root, "crash");
        dir.mkdirs();
        int count = dir.list().length + 1;
        Files.write(new File(dir, count + ".json").toPath(), read(exchange.getRequestBody()));
        json(exchange, new JSONObject().put("code", 1).put("note", count));
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
