/*
 * Static helpers that send requests through OkGo to endpoints under FragmentConstant.baseURL and
 * turn the server's JSON reply of code, note and data into listener callbacks. commonPost sends a
 * JSON body, while commonUploadFile builds a multipart form either from typed map entries or from
 * one JSON "param" field plus a "file" part. uploadVideo loads a recorded order from the local
 * database and uploads it through commonUploadFile. On success it deletes the order's local folder
 * and calls removeDataExceptTest before reporting to an UploadVideoCallback.
 * requestAudioRecognizeForResult posts a voice file through its own short-timeout client, which is
 * built once and then reused. Every entry point returns without sending anything, and without any
 * callback, when the context is null.
 */
package com.evvirio.apexvideorecord.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evvirio.apexvideorecord.adapter.DatabaseAdapter;
import com.evvirio.apexvideorecord.interfaces.AudioRecognizeNetRequestListener;
import com.evvirio.apexvideorecord.interfaces.HttpInterface;
import com.evvirio.apexvideorecord.interfaces.UploadListener;
import com.evvirio.apexvideorecord.model.FragmentConstant;
import com.evvirio.apexvideorecord.model.OrderModel;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkUtils {

    /**
     * Posts param as a JSON body. url is appended to baseURL with no separator, unlike
     * commonUploadFile, which inserts '/'. Tagging with the context lets OkGo cancel the request
     * by that tag.
     */
    public static void commonPost(Context mContext, String url, JSONObject param, HttpInterface httpInterface) {
        if (mContext != null) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());
            System.out.println("请求地址为：" + url + " 请求参数为：" + param.toString());
            OkGo.<String>post(FragmentConstant.baseURL + url)
                    .tag(mContext)
                    .headers("Accept", "application/json")
                    .headers("X-UA", OSUtils.getSystemAndPhoneInfo(mContext))
                    .upRequestBody(requestBody)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                System.out.println("请求地址为：" + url + " 网络请求成功：" + response.body());
                                // A reply whose body is not a JSON object throws here and is
                                // reported as NET_BACK_JSON_PARSE_ERROR.
                                JSONObject responseData = new JSONObject(response.body().toString());
                                JSONObject data = responseData.optJSONObject("data");
                                int code = responseData.getInt("code");
                                // Success needs both a positive code and a "data" object. For
                                // example, {"code":1} with no data goes to the else branch, and if
                                // "note" is also missing, getString throws and the caller gets the
                                // parse-error code instead.
                                if (code > 0 && data != null) {//请求成功
                                    if (httpInterface != null) {//返回数据
                                        httpInterface.success(data);
                                    }
                                } else {//失败
                                    if (httpInterface != null) {//失败
                                        String note = responseData.getString("note");
                                        httpInterface.onError(code, note);
                                    }
                                }
                            } catch (JSONException e) {
                                if (httpInterface != null) {
                                    httpInterface.onError(FragmentConstant.NET_BACK_JSON_PARSE_ERROR, "网络请求解析异常");
                                }
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            try {
                                // This default is kept only when there is no body. A JSON body
                                // without "note" yields an empty message, and a non-JSON body
                                // yields the local parse message.
                                String note = "网络异常，请检查网络连接情况";
                                if (response.body() != null) {
                                    note = new JSONObject(response.body()).optString("note");
                                }
                                if (httpInterface != null) {
                                    httpInterface.onError(FragmentConstant.NET_ERROR,note);
                                }
                            } catch (JSONException e) {
                                if (httpInterface != null) {
                                    httpInterface.onError(FragmentConstant.NET_ERROR, "本地请求解析异常");
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Shortcut for a form upload with no JSON wrapping and no extra file list. Files must be
     * placed in the map as File values.
     */
    public static void commonUploadFile(Context mContext, String url, HashMap<String, Object> param, UploadListener uploadListener) {
        commonUploadFile(mContext, false, url, param, "", null, uploadListener);
    }

    /**
     * 封装网络请求框架上传文件
     *
     * @param param    请求参数
     * @param fileName 文件名称
     * @param files    文件集合
     */
    public static void commonUploadFile(Context mContext, boolean isJson, String url, HashMap<String, Object> param, String fileName, List<File> files, UploadListener listener) {
        if (mContext != null) {
            // Unlike commonPost, a '/' is inserted, so url is expected without a leading slash.
            PostRequest postRequest = OkGo.post(FragmentConstant.baseURL + '/' + url).tag(mContext);
            postRequest.headers("X-UA", OSUtils.getSystemAndPhoneInfo(mContext));
            // In JSON mode, every entry except "file" is packed into one JSON string sent as the
            // "param" form field. "file" must hold a String path, which is sent as a file part.
            // Values of any other type, such as Integer or File, are dropped from the JSON.
            if (isJson) {
                try {
                    JSONObject params = new JSONObject();
                    for (Map.Entry<String, Object> entry : param.entrySet()) {
                        if (entry.getValue() instanceof String) {
                            // The path under "file" is kept out of the JSON because it is sent
                            // separately as a file part just below.
                            if (!Objects.equals(entry.getKey(), "file")) {
                                params.put(entry.getKey(), (String) entry.getValue());
                            }
                        } else if (entry.getValue() instanceof Boolean) {
                            params.put(entry.getKey(), (Boolean) entry.getValue());
                        } else if (entry.getValue() instanceof Long) {
                            params.put(entry.getKey(), (Long) entry.getValue());
                        } else if (entry.getValue() instanceof JSONObject) {
                            params.put(entry.getKey(), entry.getValue());
                        }
                    }
                    System.out.println("上传请求的入参 param " + params.toString());
                    postRequest.params("param", params.toString());
                    // If building the JSON throws, neither "param" nor "file" is added, but the
                    // request below is still sent.
                    postRequest.params("file", new File((String) param.get("file")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                System.out.println("上传请求的入参 param " + param.toString());
                // In form mode, each String, Boolean, File or Long entry becomes its own form
                // field or file part, and entries of other types are skipped.
                for (Map.Entry<String, Object> entry : param.entrySet()) {
                    if (entry.getValue() instanceof String) {
                        postRequest.params(entry.getKey(), (String) entry.getValue());
                    } else if (entry.getValue() instanceof Boolean) {
                        postRequest.params(entry.getKey(), (Boolean) entry.getValue());
                    } else if (entry.getValue() instanceof File) {
                        postRequest.params(entry.getKey(), (File) entry.getValue());
                    } else if (entry.getValue() instanceof Long) {
                        postRequest.params(entry.getKey(), (Long) entry.getValue());
                    }
                }
            }
            // The file list is attached under fileName only when a name is given. The one-argument
            // overload passes "" and null, so it skips this step.
            if (!TextUtils.isEmpty(fileName)) {
                postRequest.addFileParams(fileName, files);
            }
            postRequest.isMultipart(true)
                    .execute(new StringCallback() {
                        @Override
                        public void onStart(Request<String, ? extends Request> request) {
                            super.onStart(request);
                            if (listener != null) {
                                listener.start();
                            }
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject json = new JSONObject(response.body());
                                String note;
                                int code = json.getInt("code");
                                // Unlike commonPost, success needs only a positive code and passes
                                // the whole reply, not just "data".
                                if (code > 0) {
                                    if (listener != null) {
                                        listener.success(json);
                                    }
                                } else {
                                    note = json.getString("note");
                                    if (listener != null) {
                                        listener.error(json, code, note);
                                    }
                                }
                            } catch (JSONException e) {
                                if (listener != null) {
                                    listener.error(null, -1, "网络请求解析异常");
                                }
                            }
                        }

                        @Override
                        public void uploadProgress(Progress progress) {
                            if (listener != null) {
                                // fraction runs from 0 to 1 for the whole upload.
                                listener.progress(progress.fraction);
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            try {
                                // If any of the response, its exception, the exception message or
                                // the body is missing, the generic network message is reported.
                                // Otherwise the body is parsed for "note".
                                if (response == null || response.getException() == null || response.getException().getMessage() == null || response.body() == null) {
                                    if (listener != null) {
                                        listener.error(null, FragmentConstant.NET_ERROR, "网络异常，请检查网络连接情况");
                                    }
                                } else {
                                    String errMsg = new JSONObject(response.body()).optString("note");
                                    // A timeout, detected by the exception message being exactly
                                    // "timeout", replaces any note from the body.
                                    if (response.getException().getMessage().equals("timeout")) {
                                        errMsg = "上传超时";
                                    }
                                    if (listener != null) {
                                        listener.error(null, FragmentConstant.NET_ERROR, errMsg);
                                    }
                                }
                            } catch (JSONException e) {
                                // A non-JSON error body is logged and reported with a generic
                                // parse-error message.
                                e.printStackTrace();
                                if (listener != null) {
                                    listener.error(null, FragmentConstant.NET_ERROR, "网络请求解析异常");
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 上传视频
     */
    public static void uploadVideo(Context context, String serialNo, UploadVideoCallback callback) {
        // A null context returns quietly without calling the callback. A missing order, a blank
        // file path or a missing file all report videoNotFound.
        if (context == null) {
            return;
        }
        DatabaseAdapter adapter = new DatabaseAdapter(context);
        OrderModel orderModel = adapter.findBySerialNo(serialNo);
        if (orderModel != null && !TextUtils.isEmpty(orderModel.getFileUrl())) {
            File fileVideo = new File(orderModel.getFileUrl());
            if (!fileVideo.exists()) {
                callback.videoNotFound();
                return;
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("orderNo", orderModel.getOrderNo());
            map.put("serialNo", orderModel.getSerialNo());
            map.put("videoPoints", orderModel.getAnswerText());
            map.put("isSyntheticVideo", true);
            map.put("watermark", orderModel.getWatermark());
            // A null recording time point is sent as an empty string. As a String it ends up in
            // the JSON "param".
            map.put("tts", orderModel.getRecordTimePoint() != null ? orderModel.getRecordTimePoint() : "");
            map.put("startTime", orderModel.getStartTime());
            map.put("endTime", orderModel.getEndTime());
            // The path is stored as a String so that commonUploadFile's JSON mode turns it into
            // the multipart "file" part instead of a JSON field.
            map.put("file", orderModel.getFileUrl());
            try {
                // The stored face-detect count must be a JSON object string. If it does not parse,
                // the upload goes ahead without detectedErrorNum.
                map.put("detectedErrorNum", new JSONObject(orderModel.getFaceDetectErrorCount()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            commonUploadFile(context, true, "ai/record/videoUpload", map, "", null, new UploadListener() {
                @Override
                public void start() {
                    callback.start();
                }

                @Override
                public void success(JSONObject response) {
                    // commonUploadFile only calls success for a positive code, and the code is
                    // checked again here before the local video folder and the database row are
                    // touched.
                    if (response.optInt("code") > 0) {
                        //删除视频文件
                        FileUtils.deleteDirectory(FileUtils.getApexIdFolder(context, serialNo));
                        //更新数据库状态
                        adapter.removeDataExceptTest(orderModel);
                        // A reply without "data" still yields an object, so callers always get a
                        // non-null JSONObject carrying the success message.
                        JSONObject data = response.optJSONObject("data");
                        if (data == null) {
                            data = new JSONObject();
                        }
                        try {
                            data.putOpt("message", "上传视频文件成功");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.success(data);
                    } else {
                        callback.serverFail(response.optString("message"));
                    }
                }

                @Override
                public void progress(float progress) {
                    // Converts the 0–1 fraction to a whole percentage by truncating. For example,
                    // 0.437 × 100 = 43.7 becomes 43.
                    callback.progress((int) (progress * 100));
                }

                @Override
                public void error(JSONObject jsonObject, int code, String errorMsg) {
                    callback.fail(errorMsg);
                }
            });
        } else {
            callback.videoNotFound();
        }
    }

    /**
     * 语音识别接口
     */
    private static OkHttpClient audioRecognizeClient;

    /**
     * Sends the recognition parameters as a JSON "param" field and the audio as a "voiceFile"
     * part. If filePath is not an existing regular file, nothing is sent and the listener is never
     * called. Every failure path reports code -1.
     */
    public static void requestAudioRecognizeForResult(Context mContext, String _answer, String mgc, int asrDetectFailedTimes, String filePath, AudioRecognizeNetRequestListener listener) {
        if (null != mContext) {
            try {
                File voiceFile = new File(filePath);
                if (voiceFile.isFile()) {
                    JSONObject voiceParam = new JSONObject();
                    // The serial number comes from the shared FragmentConstant.serialNo, not from
                    // an argument, so it must be set before this call.
                    voiceParam.put("serialNo", FragmentConstant.serialNo);
                    voiceParam.put("answer", _answer);
                    voiceParam.put("mgc", mgc);
                    voiceParam.put("answerTimes", asrDetectFailedTimes);
                    PostRequest postRequest = OkGo.post(FragmentConstant.baseURL + "/ai/speech/speechRecognition");
                    // Uses the dedicated 5-second client rather than OkGo's default one.
                    postRequest.client(getAudioRecognizeClient());
                    postRequest.tag(mContext);
                    System.out.println("上传请求加密后的入参 param " + voiceParam);
                    postRequest.params("param", voiceParam.toString());
                    postRequest.params("voiceFile", voiceFile);
                    postRequest.isMultipart(true)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    JSONObject voiceRecognizeResult;
                                    try {
                                        if (null != response) {
                                            voiceRecognizeResult = new JSONObject(response.body());
                                            // The server's code is passed through as is, even when
                                            // it is not positive. A reply without "code" is
                                            // treated as a parse failure.
                                            if (voiceRecognizeResult.has("code")) {
                                                listener.onResult(voiceRecognizeResult.getInt("code"), voiceRecognizeResult.optString("note", "网络请求解析异常"), voiceRecognizeResult.optJSONObject("data"));
                                            } else {
                                                listener.onResult(-1, "网络请求解析异常", null);
                                            }
                                        } else {
                                            listener.onResult(-1, "网络请求解析异常", null);
                                        }
                                    } catch (JSONException e) {
                                        listener.onResult(-1, "语音识别失败，接口调用失败", null);
                                    }
                                }

                                @Override
                                public void onError(Response<String> response) {
                                    JSONObject errResponse;
                                    String errMsg;
                                    try {
                                        if (null == response || null == response.body() || null == response.getException() || null == response.getException().getMessage()) {
                                            listener.onResult(-1, "网络请求解析异常", null);
                                        } else {
                                            errResponse = new JSONObject(response.body());
                                            errMsg = errResponse.optString("note");
                                            // As in the upload path, a "timeout" exception message
                                            // overrides the body's note.
                                            if (response.getException().getMessage().equals("timeout")) {
                                                errMsg = "语音识别请求超时";
                                            }
                                            listener.onResult(-1, errMsg, null);
                                        }
                                    } catch (JSONException e) {
                                        listener.onResult(-1, "网络请求解析异常", null);
                                    }
                                }

                            });
                }
            } catch (JSONException e) {
                // Only put() on the parameter object can throw here, and that failure is reported
                // through the listener with code -1.
                listener.onResult(-1, "网络请求上下文对象为空", null);
            }
        }
    }

    /**
     * Built lazily from OkGo's shared client with newBuilder, so it keeps that client's settings
     * but has 5-second read, write and connect timeouts. The instance is cached in the static
     * field and reused on later calls.
     */
    private static OkHttpClient getAudioRecognizeClient() {
        if (audioRecognizeClient == null) {
            audioRecognizeClient = OkGo.getInstance().getOkHttpClient()
                    .newBuilder()
                    .readTimeout(5000, TimeUnit.MILLISECONDS)
                    .writeTimeout(5000, TimeUnit.MILLISECONDS)
                    .connectTimeout(5000, TimeUnit.MILLISECONDS)
                    .build();
        }
        return audioRecognizeClient;
    }

    /**
     * The results uploadVideo reports. progress receives a whole percentage from 0 to 100.
     * serverFail covers a reply that arrives but is not successful, while fail covers transport
     * and parse errors.
     */
    public interface UploadVideoCallback {
        void fail(String errorMessage);

        void progress(int progress);

        void serverFail(String message);

        void start();

        void success(JSONObject data);

        void videoNotFound();
    }
}
