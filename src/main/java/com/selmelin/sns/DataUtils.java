/*
 * Loads share payloads from a URI string. Content can be fetched over HTTP with OkHttp or located
 * as a local file path, and images are decoded into bitmaps through the Fresco pipeline, with bare
 * names resolved to the app's drawable resources. Results always arrive through the two nested
 * callback interfaces, each carrying a success flag plus the data. Callbacks may run on an OkHttp
 * worker thread, synchronously on the caller's thread, or on the UI thread for Fresco, so callers
 * must not assume one thread.
 */
package com.selmelin.sns;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.IOException;

import javax.annotation.Nonnull;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DataUtils{
  /**
   * On success carries a mutable copy of the decoded image; every failure path passes false and
   * null.
   */
  interface BitmapCallback {
    void finish(boolean b, Bitmap bitmap);
  }
  /**
   * On success only one payload is meaningful: bytes for a download (empty path), or the path for
   * a local file (null data). Failures pass false, null and an empty path.
   */
  interface FileDataCallback {
    void finish(boolean b, byte[] data,String filePath);
  }

  /**
   * A null callback makes this a no-op, and a null uri fails at once. Remote loads finish later on
   * OkHttp's thread. Local loads finish before returning and only check that the file exists;
   * nothing is read.
   */
  public static void loadFileData(String uri,FileDataCallback callback) {
    if (callback == null) {
      return;
    }
    if (uri == null) {
      callback.finish(false,null,"");
      return;
    }
    // Any uri beginning with "http" goes to the network, and that prefix also covers "https";
    // every other string is treated as a filesystem path.
    if (uri.startsWith("http") || uri.startsWith("https")) {
      Request request = new Request.Builder().url(uri).build();
      // A new client is built per call, so downloads share no connection pool or configuration.
      OkHttpClient client = new OkHttpClient();
      Call call = client.newCall(request);
      // enqueue returns immediately, so loadFileData returns before the download completes.
      call.enqueue(new okhttp3.Callback() {
        @Override
        public void onFailure(@Nonnull Call call, @Nonnull IOException e) {
          callback.finish(false,null,"");
        }

        @Override
        public void onResponse(@Nonnull Call call, @Nonnull Response response){
          try{
            // the body can only be read once
            byte[] bytes = response.body() != null ? response.body().bytes() : null;
            // A missing or zero-length body counts as failure, so a successful result always has
            // at least one byte.
            if(bytes != null && bytes.length>0){
              callback.finish(true,bytes,"");
            }else{
              callback.finish(false,null,"");
            }
          } catch (IOException e) {
            e.printStackTrace();
            callback.finish(false,null,"");
          }

        }
      });
    } else {
      File file = new File(uri);
      if (file.exists()) {
        // Success here passes the unchanged uri as the path with null data, so the receiver must
        // read the file itself.
        callback.finish(true,null,uri);
      } else {
        callback.finish(false,null,"");
      }
    }
  }

  /**
   * Unlike loadFileData, a null callback does not stop the fetch; it only suppresses notification.
   * Any exception while parsing the uri or resolving a resource is swallowed, leaves imageUri null
   * and reports failure.
   */
  public static void loadImageData(Context context,String uri, final BitmapCallback callback){
    Uri imageUri = null;
    try{
      Uri srcUri = Uri.parse(uri);
      // A string with no scheme, such as "Share-Icon", is treated as a drawable resource name.
      // Anything with a scheme, such as http, file, content or res, goes to Fresco unchanged.
      if(srcUri.getScheme() == null){
        imageUri = getResourceDrawableUri(context,uri);
      }else{
        imageUri = srcUri;
      }
    }catch (Exception e){
    }
    if(imageUri==null){
      if(callback!=null){callback.finish(false,null);}
      return;
    }
      // The bitmap handed to onNewResultImpl is owned by the pipeline and valid only during the
      // call, so it is copied before being passed on.
      BaseBitmapDataSubscriber subscriber = new BaseBitmapDataSubscriber() {
        @Override
        protected void onNewResultImpl(Bitmap bitmap) {
          if (bitmap != null) {
            Bitmap.Config config = bitmap.getConfig();
            // Bitmap.copy needs a config, so ARGB_8888 is used when getConfig() reports none.
            config = config != null ? config : Bitmap.Config.ARGB_8888;
            Bitmap clone = bitmap.copy(config, true); // make a mutable copy
            if(callback!=null){
              callback.finish(true,clone);
            }
          }else{
            if(callback!=null){
              callback.finish(false,null);
            }
          }
        }
        @Override
        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
          if(callback!=null){
            callback.finish(false,null);
          }
        }
      };
      ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(imageUri);
      ImageRequest imageRequest = imageRequestBuilder.build();
      ImagePipeline imagePipeline = Fresco.getImagePipeline();
      DataSource<CloseableReference<CloseableImage>>  dataSource = imagePipeline.fetchDecodedImage(imageRequest, null);
      // With the UI-thread immediate executor, both subscriber callbacks run on the main thread.
      dataSource.subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
  }

  /**
   * Returns null for a null or empty name, or when no drawable matches. Otherwise it returns a
   * res-scheme Uri whose path is the numeric resource id.
   */
  private static Uri getResourceDrawableUri(Context context, String resName) {
    if (resName == null || resName.isEmpty()) {
      return null;
    }
    // Resource names are lowercase with underscores, so "Share-Icon" becomes "share_icon" before
    // lookup.
    resName = resName.toLowerCase().replace("-","_");
    int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
    // getIdentifier returns 0 when no resource of that name and type exists in the app package.
    if (resId == 0) {
      return null;
    } else {
      return new Uri.Builder()
        .scheme(UriUtil.LOCAL_RESOURCE_SCHEME) // "res"
        .path(String.valueOf(resId))
        .build();
    }
  }


}
