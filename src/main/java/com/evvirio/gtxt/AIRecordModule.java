/*
 * Exposes a React Native promise method that starts a recording session through SelmeLinActivity
 * and turns its result callback into a JS object. start reads connection values from the JS map
 * and finds a face image. The image comes either from a given path or from a Base64 text file
 * decoded into the cache directory. start then registers the license and launches recording, all
 * on the UI thread. decoderBase64File and readTxtFile do the file work for the face image step.
 */
package com.evvirio.gtxt;

import android.util.Base64;

import com.evvirio.apexvideorecord.activity.SelmeLinActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AIRecordModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext mContext;

    public AIRecordModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    @Override
    public String getName() {
        // JS reaches this module as NativeModules.RNSmartRecord.
        return "RNSmartRecord";
    }

    @ReactMethod
    public void start(final ReadableMap map, final Promise promise) {
        // All parameter reading, file work and the launch run on the UI thread, so the current
        // activity handed to startRecord is read there; exceptions thrown before startRecord
        // returns become rejections below.
        UiThreadUtil.runOnUiThread(() -> {
            try {
                String baseURL = map.getString("baseURL");
                String serialNumber = map.getString("serialNumber");
                String license = map.getString("license");
                String imageFacePath = "";
                // A present, non-empty faceImagePath wins; the Base64 route below is tried only
                // when it is missing, null or empty.
                if (map.hasKey("faceImagePath")) {
                    imageFacePath = map.getString("faceImagePath");
                }

                if ((imageFacePath == null || imageFacePath.length() == 0) && map.hasKey("faceImageBase64Path")) {
                    String base64Path = map.getString("faceImageBase64Path");//txt 文件路径
                    if (base64Path != null) {
                        //读取txt 转换成base64字符串
                        String faceBase64 = readTxtFile(base64Path);
                        //把base64字符串转换成face.jpg
                        String faceJpg = getReactApplicationContext().getCacheDir().getAbsolutePath() + "/face.jpg";
                        // Any face.jpg left from an earlier call is removed first, so if reading
                        // or decoding then throws, no stale image remains at that path and the
                        // outer catch rejects the promise.
                        File file = new File(faceJpg);
                        if (file.exists()) {
                            file.delete();
                        }
                        //图片保存路径
                        decoderBase64File(faceBase64, faceJpg);
                        // The decoded cache file path replaces the empty face path passed on to
                        // startRecord.
                        imageFacePath = faceJpg;
                    }
                }

                // The code expects the map's string form to be JSON that wraps the entries under a
                // NativeMap key; if that key is absent, jsonObjectOne is null, the next line
                // throws a NullPointerException and the general parameter error is returned.
                JSONObject jsonObject = new JSONObject(map.toString());
                JSONObject jsonObjectOne = jsonObject.optJSONObject("NativeMap");
                // A missing config entry yields null, which is passed to startRecord as is.
                JSONObject jsonObjectTwo = jsonObjectOne.optJSONObject("config");
                String imageFacePath2 = imageFacePath;


                // The license is registered on every start call, before recording begins.
                SelmeLinActivity.register(license);
                SelmeLinActivity.startRecord(mContext.getCurrentActivity(), baseURL, serialNumber, imageFacePath2, jsonObjectTwo,
                        (code, message) -> {
                            try {
                                WritableMap map1 = Arguments.createMap();
                                map1.putInt("code", code);
                                // For code 1000 the message is itself JSON:
                                // {"fileName":"a.mp4","filePath":"/x/a.mp4","message":"ok"}
                                // resolves to {code:1000, message:"ok", result:{fileName:"a.mp4",
                                // filePath:"/x/a.mp4"}}, and absent fields become empty strings
                                // through optString.
                                if (code == 1000) {
                                    JSONObject resultJson = new JSONObject(message);
                                    WritableMap object = Arguments.createMap();
                                    object.putString("fileName", resultJson.optString("fileName"));
                                    object.putString("filePath", resultJson.optString("filePath"));
                                    map1.putString("message", resultJson.optString("message"));
                                    map1.putMap("result", object);

                                } else {
                                    // Any other code resolves rather than rejects, with the raw
                                    // message and a null result, so JS must check code to tell
                                    // success from failure.
                                    map1.putString("message", message);
                                    map1.putMap("result", null);
                                }
                                promise.resolve(map1);
                            } catch (JSONException e) {
                                // Reached only when a code-1000 message is not valid JSON.
                                promise.reject("1010", "sdk 出错");
                            }

                        });

            } catch (JSONException e) {
                // Both catches share code 1010; only the message separates a config JSON problem
                // from other failures such as an unreadable text file, invalid Base64 or a missing
                // NativeMap wrapper.
                promise.reject("1010", "config 参数传入错误");
            } catch (Exception e) {
                promise.reject("1010", "参数传入错误");
            }
        });

    }


    /**
     * base64字符串转换成图片
     *
     * @param base64Code base64字符串
     * @param outFile  输出文件
     * @throws IOException
     */
    public static void decoderBase64File(String base64Code, String outFile) throws IOException {
        // Flag 0 is Base64.DEFAULT; invalid input throws IllegalArgumentException before the file
        // is opened, and a valid decode overwrites outFile entirely.
        byte[] buffer = Base64.decode(base64Code, 0);
        FileOutputStream out = new FileOutputStream(outFile);
        out.write(buffer);
        out.close();
    }

    /**
     * A missing file makes the FileReader constructor throw FileNotFoundException, which reaches
     * start's generic catch.
     */
    private String readTxtFile(String strFilePath) throws IOException {
        StringBuilder buffer = new StringBuilder();
        //打开文件
        FileReader fileReader = new FileReader(strFilePath);
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        String data;
        while ((data = bufferedReader.readLine()) != null) {
            // Every line, the last included, gets a trailing newline, so a one-line file holding
            // ab returns "ab\n".
            buffer.append(data).append("\n");
        }
        bufferedReader.close();
        return buffer.toString();
    }
}
