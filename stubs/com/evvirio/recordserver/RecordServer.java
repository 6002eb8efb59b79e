/*
 * Stand-in for the AI video record server (the "baseURL" that "RNSmartRecord".start is given),
 * for runs and tests on this machine only: it binds 127.0.0.1. It does the work behind each
 * endpoint the recording calls, keeping its files under a root folder:
 *   POST ai/record/uploadFacePic         multipart serialNo + facePic: stores face/<serialNo>.jpg
 *   POST /ai/record/downloadFormalTts    JSON {serialNo, ttsArr}: "reads out" every text as a tone
 *                                        (80 ms a character, 16 kHz mono WAV) named
 *                                        <MD5 of the text>.wav, zips them to tts/<serialNo>.zip
 *                                        and answers {ttsZipHash: the zip's MD5, ttsZipPath}
 *   GET  /ai/record/file/download?filePath=  a file under the root
 *   POST /ai/speech/speechRecognition    multipart param + voiceFile (WAV): an answer with sound
 *                                        in it is taken as the expected answer (code 1);
 *                                        silence is "nothing heard" (code -10003)
 *   POST ai/record/videoUpload           multipart param + file: stores video/<serialNo>/<name>
 *                                        and <name>.json (the param), answers {fileName, filePath}
 * Run alone: java -cp target/classes com.evvirio.recordserver.RecordServer <root> [port]
 */
package com.evvirio.recordserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordServer {

    /** Root mean square of the 16-bit samples above which a recording counts as speech. */
    private static final double SPEECH_RMS = 500;

    private final File root;
    private HttpServer server;

    public RecordServer(File root) {
        this.root = root;
    }

    /** Starts on 127.0.0.1 (port 0: any free one) and returns the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                reply(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public File getRoot() {
        return root;
    }

    private void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        JSONObject answer;
        switch (path) {
            case "/ai/record/uploadFacePic": {
                Map<String, Part> parts = multipart(exchange, body);
                Part face = parts.get("facePic");
                if (face == null || face.data.length == 0) {
                    answer = result(-1, "缺少人脸照片", null);
                } else {
                    save(new File(root, "face/" + text(parts, "serialNo") + ".jpg"), face.data);
                    answer = result(1, "成功", new JSONObject());
                }
                break;
            }
            case "/ai/record/downloadFormalTts": {
                JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
                JSONArray texts = request.optJSONArray("ttsArr");
                if (texts == null || texts.length() == 0) {
                    answer = result(-1, "没有需要合成的语音", null);
                    break;
                }
                String zipPath = "tts/" + request.optString("serialNo") + ".zip";
                File zip = new File(root, zipPath);
                zip.getParentFile().mkdirs();
                try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip.toPath()))) {
                    for (int i = 0; i < texts.length(); i++) {
                        String name = md5(texts.getString(i).getBytes(StandardCharsets.UTF_8)) + ".wav";
                        out.putNextEntry(new ZipEntry(name));
                        out.write(tone(texts.getString(i).length() * 80));
                        out.closeEntry();
                    }
                }
                answer = result(1, "成功", new JSONObject()
                        .put("ttsZipHash", md5(Files.readAllBytes(zip.toPath())))
                        .put("ttsZipPath", zipPath));
                break;
            }
            case "/ai/record/file/download": {
                String query = exchange.getRequestURI().getRawQuery();
                String filePath = query == null ? "" : URLDecoder.decode(query.replaceFirst("^filePath=", ""), "UTF-8");
                File file = new File(root, filePath);
                if (!file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator) || !file.isFile()) {
                    reply(exchange, 404, new byte[0]);
                } else {
                    reply(exchange, 200, download(file));
                }
                return;
            }
            case "/ai/speech/speechRecognition": {
                Map<String, Part> parts = multipart(exchange, body);
                JSONObject param = new JSONObject(text(parts, "param"));
                Part voice = parts.get("voiceFile");
                // Recognition here is only a loudness test. Any voice file whose sample RMS
                // exceeds 500 is answered as a match, and matchAnswer is copied from the request's
                // own param.answer, so the spoken words are never compared with anything.
                if (voice != null && rms(voice.data) > SPEECH_RMS) {
                    answer = result(1, "识别成功", new JSONObject().put("matchAnswer", param.optString("answer")));
                } else {
                    answer = result(-10003, "没有听清您的声音", new JSONObject());
                }
                break;
            }
            case "/ai/record/videoUpload": {
                Map<String, Part> parts = multipart(exchange, body);
                JSONObject param = new JSONObject(text(parts, "param"));
                Part video = parts.get("file");
                if (video == null || video.fileName == null) {
                    answer = result(-1, "缺少视频文件", null);
                    break;
                }
                String filePath = "video/" + param.optString("serialNo") + "/" + new File(video.fileName).getName();
                save(new File(root, filePath), video.data);
                save(new File(root, filePath + ".json"), param.toString().getBytes(StandardCharsets.UTF_8));
                answer = result(1, "上传成功", new JSONObject()
                        .put("fileName", new File(filePath).getName())
                        .put("filePath", filePath));
                break;
            }
            default:
                reply(exchange, 404, new byte[0]);
                return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The bytes sent for a download; a file is sent as it is stored. */
    protected byte[] download(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    private static JSONObject result(int code, String note, JSONObject data) throws Exception {
        JSONObject json = new JSONObject().put("code", code).put("note", note);
        return data == null ? json : json.put("data", data);
    }

    private static void reply(HttpExchange exchange, int status, byte[] data) throws IOException {
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
    }

    private static void save(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** A 440 Hz tone of the given length as a 16 kHz mono 16-bit WAV file. */
    private static byte[] tone(int millis) {
        int samples = 16 * millis;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000)));
        }
        return wav.array();
    }

    /** Root mean square of a 16-bit little-endian WAV's samples (after its 44-byte header). */
    private static double rms(byte[] wav) {
        ByteBuffer data = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        long count = 0;
        double sum = 0;
        for (int i = 44; i + 1 < wav.length; i += 2, count++) {
            double sample = data.getShort(i);
            sum += sample * sample;
        }
        return count == 0 ? 0 : Math.sqrt(sum / count);
    }

    private static final class Part {
        String fileName;
        byte[] data;
    }

    private static String text(Map<String, Part> parts, String name) {
        Part part = parts.get(name);
        return part == null ? "" : new String(part.data, StandardCharsets.UTF_8);
    }

    /** Splits a multipart/form-data body into its parts by field name. */
    private static Map<String, Part> multipart(HttpExchange exchange, byte[] body) {
        Map<String, Part> parts = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) return parts;
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Part part = new Part();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            data.write(body, headersEnd + 4, next - 2 - (headersEnd + 4));
            part.data = data.toByteArray();
            String name = attribute(headers, "name");
            part.fileName = attribute(headers, "filename");
            if (name != null) parts.put(name, part);
            start = next;
        }
        return parts;
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf("; " + key + "=\"");
        if (at < 0) return null;
        int from = at + key.length() + 4;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    public static void main(String[] args) throws IOException {
        RecordServer server = new RecordServer(new File(args.length > 0 ? args[0] : "target/record-server"));
        System.out.println(server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0));
    }
}
