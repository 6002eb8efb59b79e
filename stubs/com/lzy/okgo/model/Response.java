// Stand-in for OkGo's com.lzy.okgo.model.Response (see com.lzy.okgo.OkGo): a converted body or the
// failure that ended the call.
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;
    private final Throwable exception;

    public Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
