/*
 * Receives either a parsed JSONObject result or an error code with message.
 */
package com.evvirio.apexvideorecord.interfaces;

import org.json.JSONObject;

public interface HttpInterface {
    void success(JSONObject result);
    void onError(int code, String message);
}
