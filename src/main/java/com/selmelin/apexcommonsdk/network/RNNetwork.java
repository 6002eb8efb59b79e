/*
 * Bridges HTTP GET, POST, multipart upload and file download from React Native JavaScript to
 * OkHttp, settling each call's Promise from an OkHttp background callback. Each method parses the
 * JSON params string, copies its optional requestHeader object into a header map, sends the
 * request asynchronously and reports back. GET and POST resolve a JSON string with
 * responseStatusCode added and also emit ApexResponseCodeEvent for every response they receive.
 * Upload and download emit uploadProgress and downloadProgress events. The download path shares
 * the start, fileTotal and writeTotal fields with a polling thread that reports progress until
 * start turns false.
 */
package com.selmelin.apexcommonsdk.network;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.selmelin.apexcommonsdk.common.LiveMobileConfig;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.network.OkHttpClientProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RNNetwork extends ReactContextBaseJavaModule {
    /**
     * Static and never assigned here; each request instead takes the client returned by
     * getUnsafeOkHttpClient into a local.
     */
    private static OkHttpClient httpClient;
    /**
     * Looked up once per module instance; download reads its save directory from it.
     */
    private LiveMobileConfig config;

    private ReactApplicationContext reactContext;
    public RNNetwork(ReactApplicationContext reactContext)
    {
        super(reactContext);
        this.reactContext = reactContext;
        config = LiveMobileConfig.getInstance(reactContext);
    }
    /**
     * Turns the header map into OkHttp Headers, dropping any entry whose value is null or blank. A
     * caller can therefore suppress the default Content-type by sending that exact key with an
     * empty value in requestHeader.
     */
    private Headers SetHeaders(Map<String, String> mHeadersMap) {
        Headers.Builder builder = new Headers.Builder();
        if (mHeadersMap != null) {
            for (Object o : mHeadersMap.keySet()) {
                String k = o.toString();
                String v = mHeadersMap.get(k);
                if (v == null || v.trim().length() == 0) continue;
                builder.add(k, v);
            }
        }

        return builder.build();
    }
    private String getQuery(String url,String enc) throws Exception{
        StringBuffer sbUrl = new StringBuffer();
        String name=null;
        String value = null;
        StringBuffer sbParam = new StringBuffer();
        url=url.trim();
        if (url.contains("?")) {
            name = url.split("[?]")[0];
            // Everything after the first '?' is the query, so any later '?' stays inside a value
            // and gets encoded.
            String query = url.substring(name.length()+1);
            String[] params = query.split("[&]");

            for(int i = 0; i < params.length; ++i) {
                String param = params[i];
                if(param != null && !"".equals(param.trim())) {
                    if(param.contains("=")) {
                        String[] urlParam = param.split("[=]");
                        sbParam.append("&");
                        sbParam.append(urlParam[0]);
                        sbParam.append("=");
                        // Taking the substring after "key=" instead of urlParam[1] keeps any
                        // further '=' in the value; "a=" yields an empty value because encode maps
                        // blank input to "".
                        value = encode(param.substring(urlParam[0].length()+1),enc);
                        sbParam.append(value);
                    }else{
                        sbParam.append("&");
                        sbParam.append(param);
                    }
                }
            }
            if(sbParam.length()>0){
                // deleteCharAt(0) removes the leading '&' that each appended param carries.
                sbUrl.append(name).append("?").append(sbParam.deleteCharAt(0));
            }else{
                sbUrl.append(name);
            }
        }else{
            sbUrl.append(url);
        }
        return sbUrl.toString();
    }
    /**
     * Every request in this module goes through the shared client from React Native's
     * OkHttpClientProvider, so its timeouts and interceptors apply; the arguments do not change
     * the client.
     */
    private static OkHttpClient getUnsafeOkHttpClient(int timeout, ReactApplicationContext reactContext) {
        return OkHttpClientProvider.getOkHttpClient();
    }

    /**
     * Sends a GET. Only the requestHeader member of params is used. The URL is re-encoded first
     * when LiveMobileConfig.urlValueEncode is set. A params string that is not a JSON object, or a
     * failed URL encoding, rejects the Promise before any request is made.
     */
    @ReactMethod
    public void get(final String url,String params, int timeout,final Promise promise){
        String address = url;
        JSONObject obj;
        try{
            if(LiveMobileConfig.urlValueEncode){
                //增加对URL的处理
                address = getQuery(url,"utf-8");
            }

            obj = new JSONObject(params);
        }catch (JSONException ex){
            ex.printStackTrace();
            promise.reject(ex);
            return;
        }catch (Exception ex){
            ex.printStackTrace();
            promise.reject(ex);
            return;
        }
        JSONObject rheader = obj.optJSONObject("requestHeader");

        Map<String,String> map = new HashMap<>();
        // Default header; a requestHeader entry with the identical key "Content-type" replaces it,
        // while other spellings are added beside it.
        map.put("Content-type","application/json");
        if(rheader!= null){
            Iterator<String> keys = rheader.keys();
            while (keys.hasNext()){
                String key = keys.next();
                // Non-string header values are stored as their string form, and null or missing
                // ones become "", which SetHeaders then drops.
                String value = rheader.optString(key,"");
                map.put(key,value);
            }
        }


        OkHttpClient httpClient = getUnsafeOkHttpClient(timeout, reactContext);
        // Kept final so the callback can put the URL actually sent into the event and the 404
        // message.
        final String tempUrl = address;
        Headers headers = SetHeaders(map);
        Request request = new Request.Builder().headers(headers).url(address).get().build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                promise.reject(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int responseCode = response.code();
                WritableMap responseCodeMap = Arguments.createMap();
                responseCodeMap.putInt("responseCode", responseCode);
                responseCodeMap.putString("address", tempUrl);
                // Emitted for each received response, before any status handling, so JavaScript
                // listeners see 900, 910 and 404 too.
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("ApexResponseCodeEvent", responseCodeMap);
                // Status 900 resolves, without reading the body, to
                // {"responseStatusCode":900,"code":-1,"note":""}.
                if(responseCode == 900){
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("responseStatusCode", responseCode);
                        jsonObject.put("code", -1);
                        jsonObject.put("note", "");
                        promise.resolve(jsonObject.toString());
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(responseCode == 910){
                    // Status 910 rejects with the "error" response header, URL-decoded; if
                    // decoding throws, for example when the header is absent, the raw value is
                    // kept.
                    String error = response.header("error");
                    try {
                        error = URLDecoder.decode(error,"utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    promise.reject(new Error(error));
                    return;
                }
                if(responseCode == 404){
                    promise.reject(new Error(tempUrl + ":404"));
                    return;
                }
                // Any status not handled above, including 5xx, reaches this point and is resolved
                // rather than rejected.
                String value = response.body().string();
                if(LiveMobileConfig.returnValueDecode){
                    try {
                        // URLDecoder also turns '+' into a space, so a body containing literal '+'
                        // changes when this flag is on.
                        value = URLDecoder.decode(value,"utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Only a JSON object body survives: status 200 with {"code":1} resolves to
                    // {"code":1,"responseStatusCode":200}. An array, plain text or an empty body
                    // throws and is replaced by the -1 stub below.
                    JSONObject jsonObject = new JSONObject(value);
                    jsonObject.put("responseStatusCode", responseCode);
                    value =  jsonObject.toString();
                }catch (JSONException e){
                    e.printStackTrace();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("responseStatusCode", responseCode);
                        jsonObject.put("code", -1);
                        jsonObject.put("note", "");
                        value = jsonObject.toString();
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }

                promise.resolve(value);
            }
        });
    }

    /**
     * Sends a POST with a body chosen from params. Without requestHeader the body is the whole
     * params string. With requestHeader, a JSON object under data replaces it, either as JSON or,
     * for a form Content-type, as an encoded key=value string.
     */
    @ReactMethod
    public void post(final String url, String params, int timeout, final Promise promise){
        RequestBody requestBody = null;
        String tempUrl = url;
        JSONObject obj;
        try {
            obj = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
            promise.reject(e);
            return;
        }
        JSONObject rheader = obj.optJSONObject("requestHeader");

        Map<String,String> map = new HashMap<>();
        map.put("Content-type","application/json");
        // The body carries no media type of its own here, so the Content-type that reaches the
        // server comes from the header map.
        requestBody = RequestBody.create(MediaType.parse(""), params);
        if(rheader!= null){
            Iterator<String> keys = rheader.keys();
            while (keys.hasNext()){
                String key = keys.next();
                String value = rheader.optString(key,"");
                map.put(key,value);
            }
            JSONObject d = obj.optJSONObject("data");
            // Checks three spellings of the header name, because the map is a plain HashMap and
            // its lookup is case-sensitive; the default "Content-type" wins unless requestHeader
            // overrides that exact key.
            String ctStr =  map.get("Content-type");
            if (ctStr == null){
                ctStr = map.get("Content-Type");
            }

            if (ctStr == null){
                ctStr = map.get("content-type");
            }

            if (ctStr == null){
                ctStr = "";
            }
            if(d != null)
            {
                // For any other Content-type the data object is sent as its JSON text.
                requestBody = RequestBody.create(MediaType.parse(""), d.toString());
                if(ctStr .startsWith("application/x-www-form-urlencoded"))
                {
                    Iterator<String> pkeys = d.keys();
                    StringBuffer sb = new StringBuffer();
                    while (pkeys.hasNext()){
                        String key = pkeys.next();
                        String value = d.optString(key,"");
                        // Keys and values are URL-encoded (UTF-8) and joined as key=value, so
                        // '&', '=', '+' and non-ASCII text arrive as sent.
                        sb.append("&").append(Uri.encode(key)).append("=").append(Uri.encode(value));
                    }

                    // An empty data object leaves sb empty, so the body becomes ""; otherwise
                    // substring(1) drops the leading '&', e.g. {"a":"x y"} gives "a=x%20y".
                    if (sb.toString().length() > 1){
                        requestBody = RequestBody.create(MediaType.parse(""), sb.toString().substring(1));
                    }else{
                        requestBody = RequestBody.create(MediaType.parse(""), sb.toString());
                    }
                }
            }
            else if(ctStr .startsWith("application/x-www-form-urlencoded")){
                // When data is a string rather than an object, it is sent as is, which lets a
                // caller pass an already-encoded form string; a missing data member yields an
                // empty body.
                String data = new String(obj.optString("data"));
                requestBody = RequestBody.create(MediaType.parse(""),data);
            }else {
                // Neither branch applies, so the body stays the whole params string set above.
                Log.i("ApexCommonSDK","啥都没做:"+obj.toString());
            }
        }
        OkHttpClient httpClient = getUnsafeOkHttpClient(timeout, reactContext);
        Headers headers = SetHeaders(map);
        // Unlike get, the URL is used as given and is never re-encoded.
        Request request = new Request.Builder().headers(headers).url(tempUrl).post(requestBody).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                promise.reject(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int responseCode = response.code();
                WritableMap responseCodeMap = Arguments.createMap();
                responseCodeMap.putInt("responseCode", responseCode);
                responseCodeMap.putString("address", tempUrl);
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("ApexResponseCodeEvent", responseCodeMap);
                if(responseCode == 900){
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("responseStatusCode", responseCode);
                        jsonObject.put("code", -1);
                        jsonObject.put("note", "");
                        promise.resolve(jsonObject.toString());
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(responseCode == 910){
                    String error = response.header("error");
                    try {
                        error = URLDecoder.decode(error,"utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    promise.reject(new Error(error));
                    return;
                }
                if(responseCode == 404){
                    promise.reject(new Error(tempUrl + ":404"));
                    return;
                }
                String value = response.body().string();
                if(LiveMobileConfig.returnValueDecode){
                    try {
                        value = URLDecoder.decode(value,"utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    JSONObject jsonObject = new JSONObject(value);
                    jsonObject.put("responseStatusCode", responseCode);
                    value =  jsonObject.toString();
                }catch (JSONException e){
                    e.printStackTrace();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("responseStatusCode", responseCode);
                        jsonObject.put("code", -1);
                        jsonObject.put("note", "");
                        value = jsonObject.toString();
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }

                promise.resolve(value);
            }
        });

    }

    /**
     * Uploads the file at path as the multipart part "file", reporting progress through
     * uploadProgress events. Unlike get and post, this method emits no ApexResponseCodeEvent and
     * adds no default Content-type, since the multipart body supplies its own.
     */
    @ReactMethod
    public void upload(final String url,final String path,String params,final Promise promise){
        int timeout = 80;
        try{
            String fileName = new File(path.trim()).getName();
            FileNameMap fileNameMap = URLConnection.getFileNameMap();
            // The MIME type is guessed from the file extension; an unknown extension gives null
            // and the file part is sent without a media type.
            String contentType = fileNameMap.getContentTypeFor(path);

            JSONObject obj = new JSONObject(params);
            File file = new File(path);

            RequestBody requestBody = RequestBody.create(contentType == null ? null : MediaType.parse(contentType), file);
            // 包装完成RequestBody
            ProxyRequestBody requestProgressBody = new ProxyRequestBody(requestBody,new ProxyRequestBody.UploadListener() {
                @Override
                public void onUpload(double percentage) {
                    Log.e("ContentValues", "onUpload: " + percentage);
                    WritableMap uploadProgressMap = Arguments.createMap();
                    uploadProgressMap.putDouble("progress", percentage);
                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("uploadProgress", uploadProgressMap);
                }
            });

            MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM).addFormDataPart("file", fileName, requestProgressBody);

            // Every top-level params member becomes a text form field, including requestHeader and
            // serviceId, which are also sent as headers below; object values are sent as their
            // JSON text.
            Iterator<String> pkeys = obj.keys();
            while (pkeys.hasNext()){
                String key = pkeys.next();
                String value = obj.optString(key);
                requestBodyBuilder.addFormDataPart(key,value);
            }

            RequestBody body = requestBodyBuilder.build();

            JSONObject rheader = obj.optJSONObject("requestHeader");

            Map<String,String> map = new HashMap<>();
            if(rheader!= null){
                Iterator<String> keys = rheader.keys();
                while (keys.hasNext()){
                    String key = keys.next();
                    String value = rheader.optString(key,"");
                    map.put(key,value);
                }
            }
            String serviceId = obj.optString("serviceId",null);
            // A non-blank serviceId is also sent as a header, overriding a requestHeader entry of
            // the same name.
            if(serviceId != null &&serviceId.trim().length()>0){
                map.put("serviceId",serviceId);
            }

            OkHttpClient httpClient = getUnsafeOkHttpClient(timeout, reactContext);
            Headers headers = SetHeaders(map);

            final Request.Builder builder = new Request.Builder();
            builder.headers(headers);
            builder.url(url);
            builder.post(body);
            final Request request = builder.build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    promise.reject(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    int responseCode = response.code();
                    if(responseCode == 910){
                        String error = response.header("error");
                        try {
                            error = URLDecoder.decode(error,"utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        promise.reject(new Error(error));
                        return;
                    }
                    // Status 200 expects a JSON array body, resolved as
                    // {"code":1,"note":…,"fileCodes":[…]}. A blank body gives an empty array, and
                    // a non-array body rejects with the JSONException.
                    if(responseCode == 200){
                        JSONObject jsonObject = new JSONObject();
                        try {
                            JSONArray fileCodes = new JSONArray();
                            String responseStr = response.body().string();
                            if (null != responseStr && responseStr.trim().length()>0){
                                fileCodes = new JSONArray(responseStr);
                            }
                            jsonObject.put("code", 1);
                            jsonObject.put("note", "上传成功");
                            jsonObject.put("fileCodes",fileCodes);
                            promise.resolve(jsonObject.toString());
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            promise.reject(e);
                        }
                    }else {
                        // Any status other than 200 and 910 resolves with the raw body text, with
                        // no wrapping and no rejection.
                        String result =response.body().string();
                        promise.resolve(result);
                    }

                }
            });
        }catch (JSONException e){
            e.printStackTrace();
            promise.reject(e);
        }
    }

    /**
     * Loop flag for the progress thread; download sets it true on the first chunk and false when
     * the transfer ends or fails.
     */
    boolean start = true;
    /**
     * Content length of the current download as reported by the response body; the progress thread
     * divides by it.
     */
    private long fileTotal;
    /**
     * Bytes written so far in the current download; reset to 0 before the read loop.
     */
    private long writeTotal;

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put("downloadProgress", "downloadProgress");
        constants.put("uploadProgress", "uploadProgress");
        constants.put("ApexResponseCodeEvent", "ApexResponseCodeEvent");

        return constants;
    }
    /**
     * 发送进度
     */
    private void sendProgress() {
        // Runs on its own thread so the download loop never waits on event delivery. It emits the
        // ratio every 500 ms until start is cleared; an interrupt also stops it. Example: 1024 of
        // 4096 bytes written gives 0.25.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (start) {
                    float progress = 1.0f * writeTotal / fileTotal;
                    WritableMap progressMap = Arguments.createMap();
                    progressMap.putDouble("progress", progress);
                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("downloadProgress", progressMap);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        start = false;
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    @ReactMethod
    public void download(final String url,String params,final Promise promise){
        int timeout = 80;
        try{
            JSONObject obj = new JSONObject(params);
            JSONObject rheader = obj.optJSONObject("requestHeader");

            Map<String,String> map = new HashMap<>();
            if(rheader!= null){
                Iterator<String> keys = rheader.keys();
                while (keys.hasNext()){
                    String key = keys.next();
                    String value = rheader.optString(key,"");
                    map.put(key,value);
                }
            }


            OkHttpClient httpClient = getUnsafeOkHttpClient(timeout, reactContext);
            Headers headers = SetHeaders(map);


            FormBody.Builder formBuilder = new FormBody.Builder();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()){
                String key = keys.next();
                String value = obj.optString(key);
                formBuilder.add(key,value);
            }

            final Request.Builder builder = new Request.Builder();
            builder.headers(headers);
            builder.url(url);
            builder.get();
            final Request request = builder.build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    promise.reject(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    int responseCode = response.code();
                    // Only 910 is rejected here; every other status, including error codes, has
                    // its body saved as the file.
                    if(responseCode == 910){
                        String error = response.header("error");
                        try {
                            error = URLDecoder.decode(error,"utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        promise.reject(new Error(error));
                        return;
                    }
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    InputStream is = null;
                    File file = null;
                    // 储存下载文件的目录
                    String savePath = config.getReactNativeLoadJSPath();
                    try {
                        is = response.body().byteStream();
                        fileTotal = response.body().contentLength();

                        /**获取文件名称***********/
                        String fileName = getHeaderFileName(response);

                        File dir = new File(savePath);
                        if(!dir.exists()){
                            dir.mkdirs();
                        }
                        File target = new File(savePath, fileName);
                        // Rejects names that resolve outside savePath, such as "../x" or an
                        // absolute path, before anything is created or deleted.
                        if (!isInsideDir(dir, target)) {
                            throw new IOException("Invalid file name: " + fileName);
                        }
                        file = target;
                        // An existing file of the same name is replaced, not appended to.
                        if (file.exists()) {
                            file.delete();
                        }
                        file.createNewFile();

                        fos = new FileOutputStream(file);
                        writeTotal = 0;
                        while ((len = is.read(buf)) != -1) {
                            // Starting the reporter on the first chunk means an empty body never
                            // starts the progress thread.
                            if (writeTotal == 0) {// 首个数据块：启动进度上报
                                start = true;
                                sendProgress();
                            }
                            fos.write(buf, 0, len);
                            // 为了计算进度储存下载的文件大小
                            writeTotal += len;
                        }
                        start = false;
                        fos.flush();

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", 1);
                        jsonObject.put("note", "下载成功");
                        jsonObject.put("filePath", file.getAbsolutePath());
                        promise.resolve(jsonObject.toString());
                    } catch (Exception e) {
                        // A failed transfer removes the partial file, so no half-written file is
                        // left at filePath.
                        if(file != null && file.exists()){
                            file.delete();
                        }
                        promise.reject(e);
                    } finally {
                        // Clearing start again here stops the progress thread on every exit path,
                        // including failures after it started.
                        start = false;
                        try {
                            if (is != null)
                                is.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            });
        }catch (JSONException ex){
            ex.printStackTrace();
            promise.reject(ex);
        }
    }
    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
     * trailing separator keeps a sibling such as "/data/dl2/x" from matching the base "/data/dl",
     * and the directory itself does not count as inside it.
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        String path = target.getCanonicalPath();
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }
    /**
     * 获取filename
     */
    private static String getHeaderFileName(Response response) {
        // Only the exact text "attachment;filename=" is removed. "attachment;filename=app.zip"
        // gives "app.zip", but a header with a space after ';' or with a quoted name keeps those
        // characters in the result.
        String FileNameStr = "";
        String dispositionHeader = response.header("Content-Disposition");
        if (!TextUtils.isEmpty(dispositionHeader)) {
            FileNameStr = dispositionHeader.replace("attachment;filename=", "");
        }
        return FileNameStr;
    }
    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }

    @Override
    public String getName() {
        return "RNNetWork";
    }
    /**
     * URL-encodes one query value in charset enc. Null or blank values become "", so "q= " is sent
     * as "q=". An unknown charset name is logged and rethrown, which makes get reject its Promise.
     */
    private static String encode(String param,String enc) throws Exception {
        if (param == null || "".equals(param.trim())) {
            return "";
        }
        try {
            return  URLEncoder.encode(param,enc);
        } catch (UnsupportedEncodingException e) {
            Log.e("encode", e.getMessage());
            throw e;
        }
    }

}
