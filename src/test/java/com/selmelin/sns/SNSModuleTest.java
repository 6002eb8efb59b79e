/*
 * Robolectric tests of the SNS React Native module and its WeChat platform. Each test makes a new
 * context and SNSModule and clears the shared WXApiManager API. Every module call settles a
 * PromiseImpl that pushes the resolved value, or a "code: message" string, into results, and
 * await() pumps the main looper until one arrives. Recorder is registered by class name in place
 * of WeChat so the share objects the module builds can be inspected. The WeChat tests swap in a
 * Proxy IWXAPI that records sendReq, then feed answers back through onResp.
 */
package com.selmelin.sns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.fresco.FrescoModule;
import com.selmelin.apexcommonsdk.ApexCommonPackage;
import com.selmelin.sns.wechat.PlatformWeChat;
import com.selmelin.sns.wechat.wxapi.WXApiManager;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * NATIVE graphics mode runs real bitmap code, which the PNG encoding and the pixel sizes read back
 * below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SNSModuleTest {
  /**
   * Platforms are named by full class name; an unknown name makes registerApp reject because the
   * object cannot be instantiated.
   */
  private static final String WECHAT = PlatformWeChat.class.getName();
  private static final JavaOnlyMap CONFIG = JavaOnlyMap.of("appId", "wx0123456789abcdef");

  /** A platform that keeps what share hands it, registered by class name like PlatformWeChat. */
  public static class Recorder implements Platform {
    /**
     * Static, because the module creates its own Recorder; each share overwrites it, so it is read
     * right after each await().
     */
    static ShareObject shared;
    /**
     * Recorder always reports registered and installed, so registerApp resolves with null.
     */
    public boolean register(ReadableMap config, android.content.Context context) { return true; }
    public boolean isAppInstalled(ReadableMap config, android.content.Context context) { return true; }
    public void auth(ReadableMap info, AuthCallback callback) { }
    public void share(android.content.Context context, ShareObject object, Callback callback) {
      shared = object;
      // Success with no error resolves the share promise with null.
      callback.finish(true, null);
    }
  }

  /**
   * Results are consumed in FIFO order by await(); a reject adds its code and message joined by ":
   * ", for example "-1: ..." for bad input.
   */
  private final List<Object> results = new ArrayList<>();
  private ReactApplicationContext context;
  private SNSModule sns;
  private HttpServer server;

  @Before
  public void setUp() {
    context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    sns = (SNSModule) new SNSPackage().createNativeModules(context).get(0);
    // This clears any proxy API a previous test left on the WXApiManager singleton.
    WXApiManager.getInstance().setApi(null);
  }

  @After
  public void tearDown() {
    // Only shareBuildsEachKindOfContent starts a server; stop(0) closes it without waiting.
    if (server != null) server.stop(0);
  }

  private PromiseImpl promise() {
    // A resolve with no arguments records null; a reject expects a map with code and message as
    // its first argument.
    return new PromiseImpl(a -> results.add(a.length > 0 ? a[0] : null),
        a -> results.add(((ReadableMap) a[0]).getString("code") + ": " + ((ReadableMap) a[0]).getString("message")));
  }

  private Object await() throws InterruptedException {
    // The loop waits at most 1000 rounds of looper idle plus a 5 ms sleep, about five seconds,
    // giving background downloads time to post back. If nothing arrives, remove(0) throws
    // IndexOutOfBoundsException.
    for (int i = 0; i < 1000 && results.isEmpty(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(5);
    }
    return results.remove(0);
  }

  /**
   * Every payload shares to the "timeline" scene through platformInfo; message is added only when
   * given.
   */
  private static JavaOnlyMap share(String type, JavaOnlyMap value, JavaOnlyMap message) {
    JavaOnlyMap object = JavaOnlyMap.of("type", type, "value", value, "platformInfo", JavaOnlyMap.of("scene", "timeline"));
    if (message != null) object.putMap("message", message);
    return object;
  }

  @Test
  public void withoutTheWeChatAppRegisterFailsAndAuthAndShareReject() throws Exception {
    // With no WeChat app in the Robolectric environment, registration rejects with an SDKError,
    // and auth and share then reject with the same -1 message.
    sns.registerApp(JavaOnlyArray.of(JavaOnlyMap.of("platform", WECHAT, "config", CONFIG)), promise());
    assertEquals("SDKError: 未安装微信应用", await());
    sns.isAppInstalled(WECHAT, CONFIG, promise());
    assertEquals(false, await());
    sns.auth(WECHAT, JavaOnlyMap.of("scope", "snsapi_userinfo", "state", "s1"), promise());
    assertEquals("-1: 请在注册SDK后再调用授权", await());
    sns.share(WECHAT, share("Text", JavaOnlyMap.of("contentText", "hi"), null), promise());
    assertEquals("-1: 请在注册SDK后再调用授权", await());
  }

  @Test
  public void badInputRejects() throws Exception {
    // A missing config, an unknown platform class and a config without appId each reject with code
    // -1 before any platform work.
    sns.registerApp(JavaOnlyArray.of(JavaOnlyMap.of("platform", WECHAT)), promise());
    assertEquals("-1: config 不能为空", await());
    sns.registerApp(JavaOnlyArray.of(JavaOnlyMap.of("platform", "com.example.NoSuchPlatform", "config", CONFIG)), promise());
    assertEquals("-1: 无法实例化platform对象", await());
    sns.isAppInstalled(WECHAT, new JavaOnlyMap(), promise());
    assertEquals("-1: 未提供appId", await());
    sns.registerApp(JavaOnlyArray.of(JavaOnlyMap.of("platform", Recorder.class.getName(), "config", CONFIG)), promise());
    assertNull(await());
    // A Video share and a File share whose path does not exist both reject with the same
    // load-failure message.
    sns.share(Recorder.class.getName(), share("Video", JavaOnlyMap.of("uri", "/x"), null), promise());
    assertEquals("-1: 分享数据加载失败", await());
    sns.share(Recorder.class.getName(), share("File", JavaOnlyMap.of("uri", "/no/such/file"), null), promise());
    assertEquals("-1: 分享数据加载失败", await());
  }

  @Test
  public void shareBuildsEachKindOfContent() throws Exception {
    // Of the common package's modules, only FrescoModule is initialized, and this happens before
    // any image is shared.
    for (NativeModule module : new ApexCommonPackage().createNativeModules(context)) {
      if (module instanceof FrescoModule) module.initialize();
    }
    // The 12x8 size is what the checks below read back: width 12 from image shares and height 8
    // from the thumbnail.
    Bitmap picture = Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888);
    picture.eraseColor(0xFF1A73E8);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    picture.compress(Bitmap.CompressFormat.PNG, 100, png);
    File local = new File(context.getCacheDir(), "picture.png");
    try (FileOutputStream out = new FileOutputStream(local)) {
      png.writeTo(out);
    }
    // The server returns these bytes for any path not ending in ".png"; the File share by URL must
    // return them byte for byte.
    byte[] document = "%PDF-1.4 report".getBytes("UTF-8");
    // Port 0 lets the system pick a free port, which is read back for the base URL.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      // Both /picture.png and /thumb.png get the same PNG.
      byte[] body = exchange.getRequestURI().getPath().endsWith(".png") ? png.toByteArray() : document;
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    String http = "http://127.0.0.1:" + server.getAddress().getPort();
    String recorder = Recorder.class.getName();
    sns.registerApp(JavaOnlyArray.of(JavaOnlyMap.of("platform", recorder, "config", CONFIG)), promise());
    assertNull(await());

    sns.share(recorder, share("Text", JavaOnlyMap.of("contentText", "hi"), JavaOnlyMap.of("title", "T")), promise());
    assertNull(await());
    // Recorder.shared holds the subtype that matches the payload's type, so each check casts to
    // it.
    ShareTextObject text = (ShareTextObject) Recorder.shared;
    assertEquals("hi", text.getContentText());
    assertEquals("T", text.getMessage().getTitle());
    assertEquals("timeline", text.getPlatformInfo().get("scene"));

    for (String uri : new String[] {"file://" + local.getPath(), http + "/picture.png"}) {
      sns.share(recorder, share("image", JavaOnlyMap.of("uri", uri), null), promise());
      assertNull(await());
      assertEquals(12, ((ShareImageObject) Recorder.shared).getImageBitmap().getWidth());
    }

    // A bare local path with no scheme is kept as filePath, while the thumbnail is downloaded and
    // decoded from HTTP.
    sns.share(recorder, share("File", JavaOnlyMap.of("uri", local.getPath()),
        JavaOnlyMap.of("title", "F", "thumbImageUri", http + "/thumb.png")), promise());
    assertNull(await());
    ShareFileObject file = (ShareFileObject) Recorder.shared;
    assertEquals(local.getPath(), file.getFilePath());
    assertEquals(8, file.getMessage().getThumbBitmap().getHeight());
    // A File given by an HTTP URL is downloaded into fileData.
    sns.share(recorder, share("File", JavaOnlyMap.of("uri", http + "/report.pdf"), null), promise());
    assertNull(await());
    assertArrayEquals(document, ((ShareFileObject) Recorder.shared).getFileData());

    sns.share(recorder, share("WebPage", JavaOnlyMap.of("uri", "https://example.com/a"),
        JavaOnlyMap.of("content", "C", "thumbImageUri", "file://" + local.getPath())), promise());
    assertNull(await());
    ShareWebPageObject page = (ShareWebPageObject) Recorder.shared;
    assertEquals("https://example.com/a", page.getWebpageURL());
    assertEquals("C", page.getMessage().getContent());
    assertNotNull(page.getMessage().getThumbBitmap());
  }

  @Test
  public void weChatAnswersSettleAuthAndShare() {
    // The proxy records each sendReq in order and delegates every call to a real IWXAPI, so
    // sent.get(0) is the auth request and sent.get(1) is the share.
    IWXAPI real = WXAPIFactory.createWXAPI(context, "wx0123456789abcdef");
    List<BaseReq> sent = new ArrayList<>();
    WXApiManager.getInstance().setApi((IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
        new Class<?>[] {IWXAPI.class}, (self, method, args) -> {
          if (method.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
          return method.invoke(real, args);
        }));
    PlatformWeChat weChat = new PlatformWeChat();
    List<Object> out = new ArrayList<>();

    // On success the callback records the result map, otherwise the error message.
    weChat.auth(JavaOnlyMap.of("scope", "snsapi_userinfo", "state", "s1"), (ok, map, error) -> out.add(ok ? map : error.getMessage()));
    SendAuth.Resp auth = new SendAuth.Resp();
    auth.errCode = BaseResp.ErrCode.ERR_OK;
    // The response carries the request's transaction and state, which come back in the result map;
    // for example, the expected string is "o1 c0de s1 " followed by the transaction.
    auth.transaction = sent.get(0).transaction;
    auth.openId = "o1";
    auth.code = "c0de";
    auth.state = ((SendAuth.Req) sent.get(0)).state;
    // onResp is called directly, the way the WeChat SDK would deliver an answer.
    weChat.onResp(auth);
    ReadableMap result = (ReadableMap) out.get(0);
    assertEquals("o1 c0de s1 " + auth.transaction, result.getString("openId") + " " + result.getString("code")
        + " " + result.getString("state") + " " + result.getString("transaction"));

    ShareTextObject text = new ShareTextObject();
    text.setContentText("hi");
    text.setPlatformInfo(new HashMap<>(JavaOnlyMap.of("scene", "timeline").toHashMap()));
    weChat.share(context, text, (ok, error) -> out.add(ok ? "shared" : error.getMessage()));
    SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(1);
    // The "timeline" scene maps to WXSceneTimeline, and the text goes into a WXTextObject.
    assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
    assertEquals("hi", ((WXTextObject) req.message.mediaObject).text);
    SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
    // A user cancel reaches the callback as a failure whose message carries the code -2.
    cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
    cancelled.transaction = req.transaction;
    weChat.onResp(cancelled);
    assertEquals("微信分享失败(错误码:-2)", out.get(1));
  }

  @Test
  public void aPhotoSizedThumbnailIsSentWithinWeChatsLimit() {
    List<BaseReq> sent = new ArrayList<>();
    WXApiManager.getInstance().setApi((IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
        new Class<?>[] {IWXAPI.class}, (self, method, args) -> {
          if (method.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
          // There is no real API behind this proxy: methods returning boolean get true and all
          // others get null.
          return method.getReturnType() == boolean.class ? true : null;
        }));
    // This is 4032 x 3024 = 12,192,768 pixels, about 48.8 MB as ARGB ints.
    int width = 4032, height = 3024;
    int[] pixels = new int[width * height];
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        // Red ramps with x, green with y, and blue comes from the low byte of x ^ y, so the image
        // is far from flat; for example, at x=2016, y=0 the pixel is red 127, green 0, blue 224.
        pixels[y * width + x] = 0xFF000000 | (x * 255 / width) << 16 | (y * 255 / height) << 8 | ((x ^ y) & 0xFF);
      }
    }
    ShareMessage message = new ShareMessage();
    message.setThumbBitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
    ShareWebPageObject page = new ShareWebPageObject();
    page.setWebpageURL("https://example.com/a");
    page.setMessage(message);
    page.setPlatformInfo(new HashMap<>());
    // The outcome is ignored; only the request captured by the proxy is checked.
    new PlatformWeChat().share(context, page, (ok, error) -> { });
    byte[] thumb = ((SendMessageToWX.Req) sent.get(0)).message.thumbData;
    // The thumbnail bytes must come to at most 32768; the assertion message gives the actual
    // length.
    assertTrue(String.valueOf(thumb.length), thumb.length <= 32768);
  }
}
