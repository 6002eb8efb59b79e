/*
 * Exposes a React Native bridge that forwards social-SDK calls from JS to Platform implementations
 * named by fully qualified class name. registerApp creates each platform by reflection, calls
 * register, and caches the instance in platforms. auth and share use only that cache, so they fail
 * until registerApp has succeeded for the same name, while isAppInstalled builds a fresh instance
 * on every call. share first turns the JS map into a typed ShareObject through loadShareObject,
 * which may load images or files via DataUtils, then hands it to the platform. Each entry point
 * starts on the UI thread and settles its Promise with resolve or a reject coded "-1" or
 * "SDKError".
 */
package com.selmelin.sns;

import android.graphics.Bitmap;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;

import javax.annotation.Nonnull;

public class SNSModule extends ReactContextBaseJavaModule {
  /**
   * Receives the built share object, or null for any missing field or load failure.
   */
  interface ShareObjectHandler{
    void loaded(ShareObject shareObject);
  }

  /**
   * Keyed by the class-name string sent from JS; registering the same name again replaces the
   * cached instance. All reads and writes after construction happen inside UI-thread runnables.
   */
  private final HashMap<String,Platform> platforms;
  public SNSModule(ReactApplicationContext reactContext) {
    super(reactContext);
    platforms = new HashMap<>();
  }

  @Override
  @Nonnull
  public String getName() {
    // JS reaches this module under this name in NativeModules.
    return "RNApexSNS";
  }

  /**
   * Each configs item must be a map with "platform" (class name) and "config" (map), processed in
   * order. The first bad item rejects the promise, but earlier items stay registered: for [A
   * valid, B invalid], A is cached and the promise rejects. An empty array resolves null and
   * registers nothing.
   */
  @ReactMethod
  public void registerApp(ReadableArray configs,Promise promise){
    UiThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        for (int i = 0; i < configs.size() ; i++) {
          ReadableMap configItem = configs.getMap(i);
          if(configItem == null){
            promise.reject("-1", "入参不能为空");
            return;
          }
          if(!configItem.hasKey("config")){
            promise.reject("-1","config 不能为空");
            return;
          }
          ReadableMap config = configItem.getMap("config");
          if(config == null){
            promise.reject("-1","config 不能为空");
            return;
          }
          if(!configItem.hasKey("platform")){
            promise.reject("-1", "platform 不能为空");
            return;
          }
          String platformInstanceClass = configItem.getString("platform");
          Platform platform = null;
          try {
            // platform() throws for a null name, a class that cannot be instantiated, or one not
            // implementing Platform. These reject with "-1", while SDK failures below use the
            // SDKError code.
            platform = platform(platformInstanceClass);
          } catch (Error error) {
            promise.reject("-1", error.getMessage());
            return;
          }
          boolean registerResult = false;
          try {
            registerResult = platform.register(config,getReactApplicationContext());
          } catch (Error error) {
            // Concatenating with "" yields the enum name, so the rejection code is the string
            // "SDKError".
            promise.reject("" + SNSModuleErrorCode.SDKError, error.getMessage());
            return;
          }
          if(!registerResult){
            promise.reject("" + SNSModuleErrorCode.SDKError,"SDK注册失败");
            return;
          }
          // The instance is cached only after register returned true, so a rejected SDK never
          // reaches auth or share.
          platforms.put(platformInstanceClass,platform);
        }
        promise.resolve(null);
      }
    });
  }

  @ReactMethod
  public void isAppInstalled(String platformInstanceClass, ReadableMap config, Promise promise){
    UiThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Platform platform = null;
        try {
          platform = platform(platformInstanceClass);
        } catch (Error error) {
          promise.reject("-1", error.getMessage());
          return;
        }
        if(config == null){
          promise.reject("-1","未提供config参数");
          return;
        }
        boolean isAppInstalled = false;
        try {
          isAppInstalled = platform.isAppInstalled(config,getReactApplicationContext());
        } catch (Error error) {
          promise.reject("-1", error.getMessage());
          return;
        }
        promise.resolve(isAppInstalled);
      }
    });
  }

  @ReactMethod
  public void auth(String platformInstanceClass, ReadableMap info, Promise promise){
    UiThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Platform instance = platforms.get(platformInstanceClass);
        if(instance == null){
          promise.reject("-1","请在注册SDK后再调用授权");
          return;
        }
        instance.auth(info,new AuthCallback() {

          @Override
          public void finish(boolean b, WritableMap map, Error error) {
            if(b){
              promise.resolve(map);
            }else{
              promise.reject("-1",error.getMessage());
            }
          }
        });
      }
    });
  }

  @ReactMethod
  public void share(String platformInstanceClass, ReadableMap object, Promise promise){
    UiThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Platform instance = platforms.get(platformInstanceClass);
        if(instance == null){
          promise.reject("-1","请在注册SDK后再调用授权");
          return;
        }
        loadShareObject(object, new ShareObjectHandler() {
          @Override
          public void loaded(ShareObject shareObject) {
            if(shareObject == null){
              promise.reject("-1", "分享数据加载失败");
              return;
            }
            instance.share(getReactApplicationContext(), shareObject, new Callback() {
              @Override
              public void finish(boolean b, Error error) {
                if(b){
                  promise.resolve(null);
                }else{
                  promise.reject("-1", error.getMessage());
                }
              }
            });

          }
        });
      }
    });
  }

  /**
   * Needs a fully qualified class name with a public no-argument constructor. Every reflection
   * exception is discarded and reported as the single "cannot instantiate" Error.
   */
  private Platform platform(String clazz) throws Error{
    if (clazz == null) {
      throw new Error("platform 不能为空");
    }

    Object platformInstance = null;
    try{
      @SuppressWarnings("rawtypes") Class platformClass = Class.forName(clazz);
      platformInstance = platformClass.newInstance();
    }catch (Exception ignored){}
    if (platformInstance == null) {
      throw new Error("无法实例化platform对象");
    }

    // A class that loads but does not implement Platform gets its own error, separate from
    // instantiation failure.
    if (!(platformInstance instanceof Platform)) {
      throw new Error("platform对象未遵循协议");
    }
    return (Platform)platformInstance;
  }

  /**
   * Expects {type, value, platformInfo, message?}. type is matched case-insensitively, and value
   * and platformInfo must be non-null maps. Any missing required part calls the handler
   * synchronously with null. message is optional and only controls whether a ShareMessage is
   * attached.
   */
  private void loadShareObject(ReadableMap shareObject, final ShareObjectHandler handler){
    if (shareObject == null) {
      handler.loaded(null);
      return;
    }

    if(!shareObject.hasKey("type")){
      handler.loaded(null);
      return;
    }
    String type = shareObject.getString("type");
    if(type == null){
      handler.loaded(null);
      return;
    }
    SNSShareObjectType shareObjectType = SNSShareObjectType.fromString(type);
    if(shareObjectType == null){
      handler.loaded(null);
      return;
    }

    if(!shareObject.hasKey("value")){
      handler.loaded(null);
      return;
    }
    ReadableMap value = shareObject.getMap("value");
    if(value == null){
      handler.loaded(null);
      return;
    }

    ReadableMap shareMessageInfo = null;
    if(shareObject.hasKey("message")){
      shareMessageInfo = shareObject.getMap("message");
    }

    if(!shareObject.hasKey("platformInfo")){
      handler.loaded(null);
      return;
    }
    ReadableMap platformInfo = shareObject.getMap("platformInfo");
    if(platformInfo == null){
      handler.loaded(null);
      return;
    }
    // Text completes synchronously. Image waits for a Fresco decode. File waits for the download
    // and then, if a message exists, a thumbnail decode. WebPage waits only for the thumbnail.
    switch (shareObjectType){
      case Text:{
        ShareTextObject textObject = new ShareTextObject();

        // Only the key's presence is checked; a null contentText still produces a text object.
        if(!value.hasKey("contentText")){
          handler.loaded(null);
          return;
        }
        String text = value.getString("contentText");
        textObject.setContentText(text);

        // Platforms receive platformInfo as a HashMap built by toHashMap rather than a
        // ReadableMap.
        textObject.setPlatformInfo(platformInfo.toHashMap());

        if(shareMessageInfo != null){
          ShareMessage message = new ShareMessage();

          if(shareMessageInfo.hasKey("title")){
            message.setTitle(shareMessageInfo.getString("title"));
          }

          if(shareMessageInfo.hasKey("content")){
            message.setContent(shareMessageInfo.getString("content"));
          }
          textObject.setMessage(message);
        }
        handler.loaded(textObject);
      }break;
      case Image:{
        if(!value.hasKey("uri")){
          handler.loaded(null);
          return;
        }
        String imageUri = value.getString("uri");
        // shareMessageInfo is assigned twice, so it is not effectively final; this final copy lets
        // the anonymous callback capture it.
        final ReadableMap message = shareMessageInfo;
        // A bad uri, unknown drawable name or failed decode returns false here and becomes a null
        // share object.
        DataUtils.loadImageData(getReactApplicationContext(),imageUri, new DataUtils.BitmapCallback() {
          @Override
          public void finish(boolean b, Bitmap bitmap) {
            if(b){
              ShareImageObject imageObject = new ShareImageObject();
              imageObject.setImageBitmap(bitmap);
              imageObject.setPlatformInfo(platformInfo.toHashMap());
              if(message != null){
                ShareMessage shareMessage = new ShareMessage();
                if(message.hasKey("title")){
                  shareMessage.setTitle(message.getString("title"));
                }
                if(message.hasKey("content")){
                  shareMessage.setContent(message.getString("content"));
                }
                imageObject.setMessage(shareMessage);
              }
              handler.loaded(imageObject);
            }else{
              handler.loaded(null);
            }
          }
        });
      }break;
      case File:{
        if(!value.hasKey("uri")){
          handler.loaded(null);
          return;
        }
        final ReadableMap message = shareMessageInfo;
        String uri = value.getString("uri");
        DataUtils.loadFileData(uri, new DataUtils.FileDataCallback() {
          @Override
          public void finish(boolean b, byte[] data, String filePath) {
            if(b){
              final ShareFileObject fileObject = new ShareFileObject();
              // A remote download yields bytes and a local file yields a path, so exactly one of
              // fileData or filePath is set.
              if(data != null && data.length >0){
                fileObject.setFileData(data);
              }else{
                fileObject.setFilePath(filePath);
              }
              fileObject.setPlatformInfo(platformInfo.toHashMap());
              if(message != null){
                String thumUri = null;
                if(message.hasKey("thumbImageUri")){
                  thumUri = message.getString("thumbImageUri");
                }
                // The thumbnail is attempted whenever a message exists, even without
                // thumbImageUri. The callback ignores its success flag, so a missing or failed
                // thumbnail only leaves thumbBitmap null, and sharing continues.
                DataUtils.loadImageData(getReactApplicationContext(),thumUri, new DataUtils.BitmapCallback() {
                  @Override
                  public void finish(boolean b, Bitmap bitmap) {
                    ShareMessage shareMessage = new ShareMessage();
                    if(message.hasKey("title")){
                      shareMessage.setTitle(message.getString("title"));
                    }
                    if(message.hasKey("content")){
                      shareMessage.setContent(message.getString("content"));
                    }
                    shareMessage.setThumbBitmap(bitmap);
                    fileObject.setMessage(shareMessage);
                    handler.loaded(fileObject);
                  }
                });
              }else{
                handler.loaded(fileObject);
              }
            }else{
              handler.loaded(null);
            }
          }
        });
      }break;
      case WebPage:{
        // The web page uri is stored as given, with no fetch or validation beyond the key's
        // presence.
        if(!value.hasKey("uri")){
          handler.loaded(null);
          return;
        }
        String uri = value.getString("uri");
        final ShareWebPageObject object = new ShareWebPageObject();
        object.setWebpageURL(uri);
        object.setPlatformInfo(platformInfo.toHashMap());
        if(shareMessageInfo != null){
          String thumUri = null;
          if(shareMessageInfo.hasKey("thumbImageUri")){
            thumUri = shareMessageInfo.getString("thumbImageUri");
          }
          final ReadableMap message = shareMessageInfo;
          // As in the File case, thumbnail failure is tolerated: the message is still attached
          // with a null thumbBitmap.
          DataUtils.loadImageData(getReactApplicationContext(),thumUri, new DataUtils.BitmapCallback() {
            @Override
            public void finish(boolean b, Bitmap bitmap) {
              ShareMessage shareMessage = new ShareMessage();
              if(message.hasKey("title")){
                shareMessage.setTitle(message.getString("title"));
              }
              if(message.hasKey("content")){
                shareMessage.setContent(message.getString("content"));
              }
              shareMessage.setThumbBitmap(bitmap);
              object.setMessage(shareMessage);
              handler.loaded(object);
            }
          });
        }else{
          handler.loaded(object);
        }
      }break;
    }
  }


}
