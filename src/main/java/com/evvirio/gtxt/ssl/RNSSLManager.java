/*
 * Sets up SSLSimpleService with an anonymous Provider that fetches certificate data for the app's
 * HTTPS client and builds an OkHttpClient from it. Each initSsl call fixes one empty JSON body and
 * one request id. That id is signed into the request headers and later hashed to check the
 * response, so those two steps must use values from the same call. doDecrypt accepts a response
 * only when its code is positive and its hash matches, then decrypts the certificate payload into
 * an SslMap. The OkHttpClient built in prepare also becomes OkGo's global client.
 */
package com.evvirio.gtxt.ssl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.evvirio.apexssl.SSLSimpleService;
import com.evvirio.apexsslcrypto.ApexSSL;
import com.lzy.okgo.OkGo;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class RNSSLManager {
    /**
     * Callers get ok() or fail(msg) relayed through the provider, and the same object is also
     * passed to SSLSimpleService.init as its handler.
     */
    public interface Callback extends SSLSimpleService.Handler {
        void ok();

        void fail(String msg);
    }

    /**
     * timeoutSeconds is used in seconds for the connect, read and write timeouts of the certificate
     * request. The callback may be null.
     */
    public static void initSsl(final Context context, final Callback callback, final int timeoutSeconds) {
        // Runs before SSLSimpleService.init, so the value is registered before any provider method
        // can call ApexSSL.
        ApexSSL.setSignatures("0njrYwAp00tb0uIOrdBvTPyOwjBdQK0mqaG7P88jWYV9zWxQ7NHc3DFTZVcNE4qC5vptImSG1FUHdjkV1D94bHlJ0IkVI6N+prDZWwv933aST98qUFmgRHQy4Ytw+hT0tuBmGkeo64XSOA6uFvDvx4frUcxk6jULcYd3yQ7p3VQWQ0pgatNqGBD6KY1NE4/1K3MARGvNv0J/jWhMMfisM6WnpbPyKOjUMyT1MlUqqsT5S+8Cavkm0sxKEEKqVY65"); //额外的签名
        // The body is the text of an empty JSON object, "{}". The same string is sent and signed,
        // so both must stay identical.
        final String bodyStr = new JSONObject().toString();
        final String uniqueId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Takes the form androidId:uuid:epochMillis, which makes the id unique for each initSsl
        // call.
        final String rqId = uniqueId + ":" + UUID.randomUUID().toString() + ":" + System.currentTimeMillis();

        SSLSimpleService.init(
              new SSLSimpleService.Provider() {
                  public void ok() {
                      if (callback != null) {
                          callback.ok();
                      }
                  }

                  public void fail(String msg) {
                      if (callback != null) {
                          callback.fail(msg);
                      }
                  }

                  @Override
                  public String certURL() {
                      // An offline device fails here with a RuntimeException before any request is
                      // built.
                      if (!NetUtil.isNetworkAvailable(context)) {
                          throw new RuntimeException("网络不可用，请检查网络设置！");
                      }
                      return "https://app2.secure-host.example:8012/appServer/app/public/getCerts";  //for certificate data
                  }

                  @Override
                  public OkHttpClient.Builder prepareSSLDataRequestClient(OkHttpClient.Builder builder) {
                      builder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
                      builder.readTimeout(timeoutSeconds, TimeUnit.SECONDS);
                      builder.writeTimeout(timeoutSeconds, TimeUnit.SECONDS);
                      // The timeouts are applied first, then the base Provider behaviour is kept
                      // by delegating to it.
                      return super.prepareSSLDataRequestClient(builder);
                  }

                  @Override
                  public RequestBody requestBody() {
                      return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bodyStr);
                  }

                  @Override
                  public Headers headers() { //for certificate data
                      PackageInfo info = null;
                      try {
                          info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                          // The header has the form
                          // v=1&pn=gtxt&vn=<versionName>&vc=<versionCode>&ch=app&uid=<androidId>&os=android.
                          String xua = "v=1&pn=gtxt&vn=" + info.versionName + "&vc=" + Integer.toString(info.versionCode) + "&ch=app&uid=" + uniqueId + "&os=android";
                          // The signature covers the body followed by rqId, keyed with the header
                          // string, so the server can tie the request to this id.
                          String sign = ApexSSL.sign(context, bodyStr + rqId, xua);
                          Headers.Builder builder = new Headers.Builder();
                          builder.set("xua", xua);
                          builder.set("xua", xua);        //包含 版本号 包名 设备id 操作系统
                          builder.set("rqId", rqId);      //请求id
                          builder.set("sign", sign);      //对header和body的签名
                          return builder.build();
                      } catch (PackageManager.NameNotFoundException e) {
                          // A missing package cannot happen for the app's own name, but the
                          // checked exception must still be rethrown unchecked.
                          throw new RuntimeException(e);
                      }
                  }

                  @Override
                  public SSLSimpleService.SslMap doDecrypt(Response response) throws RuntimeException { //for certificate data
                      try {
                          String certs = null;
                          // If the response is unsuccessful or has no body, certs stays null and
                          // the blank check below rejects it.
                          if (response.isSuccessful()) {
                              ResponseBody body = response.body();
                              if (body != null) {
                                  String resStr = body.string();
                                  JSONObject o1 = new JSONObject(resStr);
                                  int code = o1.getInt("code");
                                  String note = o1.getString("note");
                                  String data = o1.getString("data");

                                  // A positive code means success. Any other code rejects the
                                  // response with the server's note as the message.
                                  if (code > 0) {
                                      JSONObject o2 = new JSONObject(data);
                                      certs = o2.getString("certs");
                                      String encHash = o2.getString("sign");
                                      // The server's sign field must equal ApexSSL's hash of this
                                      // call's rqId. This rejects a certificate response produced
                                      // for any other request.
                                      String thisHash = ApexSSL.hash(context, rqId);
                                      if (!thisHash.equals(encHash)) {
                                          throw new RuntimeException("非法ssl证书！");
                                      }
                                  } else {
                                      throw new RuntimeException(note);
                                  }
                              }
                          }
                          if (certs != null && !"".equals(certs.trim())) {
                              String decStr = ApexSSL.decrypt(context, certs);
                              JSONObject o = new JSONObject(decStr);
                              String keyStoreType = o.getString("keyStoreType");
                              // An empty keyStoreType falls back to BKS.
                              if (keyStoreType == null || keyStoreType.length() == 0) {
                                  keyStoreType = "BKS";
                              }
                              // The SslMap is built from the decrypted server and client entries,
                              // the key store type and the key store password.
                              return new SSLSimpleService.SslMap(o.getString("server"), o.getString("client"), keyStoreType, o.getString("keyStorePassword"));
                          } else {
                              throw new RuntimeException("非法ssl证书！");
                          }
                      } catch (Exception e) {
                          // Every exception, including the RuntimeExceptions thrown above, is
                          // wrapped again, so the original message sits in the cause.
                          throw new RuntimeException(e);
                      }
                  }

                  @Override
                  public String[] serverDomains() { //接口域名
                      // The split yields three entries: two host names and one IP address.
                      return ("app2.secure-host.example,uat.secure-host.example,192.168.109.76").split(",");
                  }

                  @Override
                  public List<Integer> ignoredPorts() { //忽略某些端口
                      // The empty list means no port is excluded.
                      return Collections.emptyList();
                  }

                  @Override
                  public android.content.Context context() {
                      return context;
                  }

                  @Override
                  public OkHttpClient prepare(OkHttpClient.Builder builder) {
                      OkHttpClient mClient = builder.build();
                      // Registering the client with OkGo routes the app's OkGo requests through
                      // the same configured client that is returned.
                      OkGo.getInstance().setOkHttpClient(mClient);
                      return mClient;
                  }
              }
              , callback);
    }
}
