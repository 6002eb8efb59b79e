// Stand-in for OkGo's com.lzy.okgo.request.PostRequest (see com.lzy.okgo.OkGo): a given body, or
// the params as a form (multipart when asked or when a file is among them), with upload progress.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private final List<Object[]> params = new ArrayList<>();
    private RequestBody requestBody;
    private boolean multipart;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    public PostRequest<T> isMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    public PostRequest<T> params(String key, String value) {
        params.add(new Object[]{key, value});
        return this;
    }

    public PostRequest<T> params(String key, boolean value) {
        return params(key, String.valueOf(value));
    }

    public PostRequest<T> params(String key, long value) {
        return params(key, String.valueOf(value));
    }

    public PostRequest<T> params(String key, File file) {
        params.add(new Object[]{key, file});
        return this;
    }

    public PostRequest<T> addFileParams(String key, List<File> files) {
        if (files != null) {
            for (File file : files) {
                params(key, file);
            }
        }
        return this;
    }

    @Override
    protected void method(okhttp3.Request.Builder builder, final AbsCallback<T> callback) {
        builder.post(new CountingBody(buildBody(), callback));
    }

    private RequestBody buildBody() {
        if (requestBody != null) {
            return requestBody;
        }
        boolean hasFile = false;
        for (Object[] param : params) {
            hasFile |= param[1] instanceof File;
        }
        if (!multipart && !hasFile) {
            FormBody.Builder form = new FormBody.Builder();
            for (Object[] param : params) {
                form.add((String) param[0], (String) param[1]);
            }
            return form.build();
        }
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Object[] param : params) {
            if (param[1] instanceof File) {
                File file = (File) param[1];
                form.addFormDataPart((String) param[0], file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            } else {
                form.addFormDataPart((String) param[0], (String) param[1]);
            }
        }
        return form.build();
    }

    /** Hands the body on and reports each written chunk as upload progress. */
    private static class CountingBody extends RequestBody {
        private final RequestBody body;
        private final AbsCallback<?> callback;

        CountingBody(RequestBody body, AbsCallback<?> callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final Progress progress = new Progress(written, total);
                    OkGo.getInstance().getDelivery().post(() -> callback.uploadProgress(progress));
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
