// Stand-in for OkGo's request base com.lzy.okgo.request.base.Request (see com.lzy.okgo.OkGo):
// url, tag, headers and client, and execute, which runs the call on OkHttp and hands the result
// to the callback on the main thread (a non-2xx status is an error).
package com.lzy.okgo.request.base;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected final Headers.Builder headers = new Headers.Builder();
    protected Object tag;
    protected OkHttpClient client;

    public Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.set(key, value);
        return (R) this;
    }

    public R client(OkHttpClient client) {
        this.client = client;
        return (R) this;
    }

    /** Sets the method (and body) of the request being built. */
    protected abstract void method(okhttp3.Request.Builder builder, AbsCallback<T> callback);

    public void execute(final AbsCallback<T> callback) {
        final Handler delivery = OkGo.getInstance().getDelivery();
        callback.onStart(this);
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).headers(headers.build()).tag(tag);
        method(builder, callback);
        OkHttpClient httpClient = client != null ? client : OkGo.getInstance().getOkHttpClient();
        httpClient.newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                delivery.post(() -> callback.onError(new Response<>(null, e)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    T body = callback.convertResponse(response);
                    delivery.post(() -> callback.onSuccess(new Response<>(body, null)));
                } catch (Throwable e) {
                    delivery.post(() -> callback.onError(new Response<>(null, e)));
                } finally {
                    response.close();
                }
            }
        });
    }
}
