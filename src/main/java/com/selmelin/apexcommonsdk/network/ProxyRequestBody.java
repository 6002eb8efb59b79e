/*
 * Type and length pass straight through. writeTo streams the wrapped body through a counting sink
 * that reports, after each chunk, the cumulative share of contentLength to the listener.
 */
package com.selmelin.apexcommonsdk.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 包装RequestBody, 统计已写出的字节数并回调上传进度
 */
public class ProxyRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final UploadListener listener;

    public ProxyRequestBody(RequestBody requestBody, UploadListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once per write; a length of -1 (unknown) or 0 switches progress reports off.
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                // Example: with a total of 1000 and chunks of 400 and 600, the listener gets 0.4
                // and then 1.0.
                if (listener != null && total > 0) {
                    listener.onUpload(1.0 * written / total);
                }
            }
        });
        requestBody.writeTo(counting);
        // The Okio buffer holds bytes until it is flushed; without this the tail would not reach
        // the real sink, and the last progress call would not happen.
        counting.flush();
    }

    public interface UploadListener {
        /** @param percentage 已写出字节占总长度的比例, 0 到 1 */
        void onUpload(double percentage);
    }
}
