/*
 * Catches any uncaught exception in the process as a singleton default handler and keeps the crash
 * for a later launch. Either init overload installs it, remembering the handler that was set
 * before. With a custom ApexCustomExecute, saving and uploading are left to that object. Otherwise
 * the stack trace is written to SharedPreferences "appcrash" under "name" and "crash", a toast is
 * shown and the process is killed. The next call to the server-based init posts that stored report
 * as JSON and removes it once the server's reply reports success.
 */
package com.selmelin.apexcommonsdk.exception;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.facebook.react.modules.network.OkHttpClientProvider;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UncaughtException处理类,当程序发生Uncaught 异常的时候,由该类来接管程序,并记录发送错误报告.
 * <p>
 * <p>
 * 需要在Application中注册，为了要在程序启动器就监控整个程序。
 */
public class ApexUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    public static String TAG = "MyCrash";
    //系统默认的 UncaughtException 处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private static ApexUncaughtExceptionHandler instance = new ApexUncaughtExceptionHandler();
    private Context mContext;
    private String server, apiPath, clientId, channel, reactVersion, compVersion;
    private SharedPreferences preferences;
    private ApexCustomExecute execute;

    /**
     * 保证只有一个ApexUncaughtExceptionHandler实例
     */
    private ApexUncaughtExceptionHandler() {
    }

    /**
     * 获取ApexUncaughtExceptionHandler实例代理
     *
     * @return
     */
    public static ApexUncaughtExceptionHandler getInstance() {
        return instance;
    }

    private OkHttpClient getUnsafeOkHttpClient(int timeOut) {
        return OkHttpClientProvider.getOkHttpClient();
    }

    /**
     * 初始化
     *
     * @param context 上下文环境context
     */
    public void init(Context context, String serverUrl, String apiUrl, String clientId, String channel, String reactVersion, String compVersion) {
        // Only this overload sets preferences, the server and the header values, so uploadCrash
        // and the default save path rely on it having run.
        mContext = context;
        this.server = serverUrl;
        this.apiPath = apiUrl;
        this.clientId = clientId;
        this.channel = channel;
        this.reactVersion = reactVersion;
        this.compVersion = compVersion;
        preferences = mContext.getSharedPreferences("appcrash", Context.MODE_PRIVATE);

        // The previous handler is read before this one replaces it, so it can still be reached
        // later.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();// 得到系统默认的异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this);// 设置该CrashHandler为程序的默认处理器

        // 应该初始化的时候就发送，关键字key，相同key，暂时针对同一客户端，不持续累计错误
        uploadCrash();
    }

    /**
     * 外部接入
     *
     * @param context
     */
    public void init(Context context, ApexCustomExecute execute) {
        mContext = context;
        this.execute = execute;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();// 得到系统默认的异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this);// 设置该CrashHandler为程序的默认处理器
        // The custom object is asked to send any earlier crash right away, in place of
        // uploadCrash.
        if (this.execute != null) {
            this.execute.customUploadCrash();
        }
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        //如果有其他数据的保存，用外部传进来的参数在这个接口中进行处理。
        if (this.execute != null) {
            // The custom path returns without killing the process; ending it, or passing ex on to
            // mDefaultHandler, is left to customSaveCrash.
            this.execute.customSaveCrash(ex, mDefaultHandler);
            return;
        }
        // handleException returns false only for a null ex, so the earlier default handler runs
        // only then. Any real exception gives true and takes the else branch, and the process ends
        // about six seconds after the crash: three seconds inside handleException plus three here.
        if (!handleException(ex) && mDefaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // 给ex.printStackTrace()打点时间
            SystemClock.sleep(3000);
            // 退出程序
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 获取拨号卡
     *
     * @return
     */
    public String getCarrier() {
        // Needs mContext from init; the operator name is sent as the report's facilitator field.
        TelephonyManager telephony = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));
        return telephony.getNetworkOperatorName();
    }

    /**
     * 上传错误信息
     */
    private void uploadCrash() {
        final String name = preferences.getString("name", null);
        String crash = preferences.getString("crash", null);
        // A report is sent only when both the exception class name and the trace were saved.
        if (name == null) return;
        if (crash == null) return;

        String api = null;
        if (apiPath == null || "".equals(apiPath)) {
            api = "aas/mobile/app/crash/create";
        } else {
            api = apiPath;
        }
        String serverUrl = null;
        // Exactly one slash joins the two parts: server "srv" or "srv/" with the default path both
        // give "srv/aas/mobile/app/crash/create". With no server configured, nothing is sent.
        if (server != null) {
            if (server.endsWith("/")) {
                serverUrl = server + api;
            } else {
                serverUrl = server + "/" + api;
            }
        }
        if (serverUrl == null) return;

        JSONObject postData = new JSONObject();
        JSONObject header = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 0);
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            String resolution = dm.widthPixels + "x" + dm.heightPixels;

            header.put("clientId", this.clientId);
            header.put("appVersion", info.versionName);
            header.put("brand", Build.BRAND);
            header.put("browser", "");
            header.put("browserVersion", "");
            header.put("channel", this.channel);
            header.put("compVersion", this.compVersion);
            header.put("facilitator", getCarrier());
            // The "imei" field carries Settings.Secure.ANDROID_ID, not a telephony identifier.
            header.put("imei", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
            header.put("model", Build.MODEL);
            header.put("os", "Android");
            header.put("osVersion", Build.VERSION.RELEASE);
            header.put("reactVersion", this.reactVersion);
            header.put("resolution", resolution);

            postData.put("header", header);
            body.put("type", name == null ? "error" : name);
            body.put("error", crash == null ? "" : crash);

            postData.put("appCrash", body);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        // The JSON media type is declared through the explicit Content-type header on the request.
        RequestBody requestBody = RequestBody.create(MediaType.parse(""), postData.toString());
        OkHttpClient httpClient = getUnsafeOkHttpClient(20);
        // enqueue sends on OkHttp's own threads, so init returns before the upload finishes.
        httpClient.newCall(new Request.Builder().header("Content-type", "application/json").url(serverUrl).post(requestBody).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                        // A failed send leaves the report stored for the next init.
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            String responseBody = response.body().string();
                            JSONObject content = new JSONObject(URLDecoder.decode(responseBody, "utf-8"));
                            // A "note" of 1 or more means success; a missing note gives -1, and
                            // the report is kept.
                            if (content.optInt("note", -1) >= 1) {
                                //发送成功
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.remove("name");
                                editor.remove("crash");
                                // Both keys are removed only here, after the server confirms
                                // receipt.
                                editor.commit();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 保存错误信息到 SharedPreferences 中
     *
     * @param ex
     * @throws Exception
     */
    private void saveCrashInfoFile(Throwable ex) throws Exception {

        // The saved text is a header line with the local time in yyyy-MM-dd HH:mm:ss, then the
        // trace of ex, followed by the trace of each cause in turn.
        StringBuffer sb = new StringBuffer();
        try {
            String time = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
            sb.append("====崩溃信息====" + "\r\n" + time + "\n");
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.flush();
            printWriter.close();
            sb.append(writer.toString());
            SharedPreferences.Editor editor = preferences.edit();
            // Each crash overwrites the previous one, so only the latest unsent report is kept.
            editor.putString("name", ex.getClass().getName());
            editor.putString("crash", sb.toString());
            // commit writes synchronously, which matters because the process is killed shortly
            // after this returns.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义错误处理,收集错误信息等操作均在此完成.
     *
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(final Throwable ex) {
        if (ex == null) {
            return false;
        }
        try {
            // The crashing thread may be the main thread, so the toast is shown from a new thread
            // that prepares its own Looper. loop never returns, so that thread lasts until the
            // process is killed.
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    Toast.makeText(mContext, "很抱歉,程序出现异常,即将重启.", Toast.LENGTH_LONG).show();
                    Looper.loop();
                }
            }.start();
            // 保存错误报告
            saveCrashInfoFile(ex);
            // Gives the toast about three seconds on screen before uncaughtException waits again
            // and kills the process.
            SystemClock.sleep(3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
