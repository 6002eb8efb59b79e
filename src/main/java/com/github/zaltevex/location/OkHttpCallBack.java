/*
 * Receives the outcome of a LocationUtils lookup: an address string or failure text.
 */
package com.github.zaltevex.location;

public interface OkHttpCallBack {
    public void onFailed(String data);
    public void onSuccess(String data);
}
