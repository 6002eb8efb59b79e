// Stand-in for OkGo's com.lzy.okgo.model.HttpHeaders (see com.lzy.okgo.OkGo): named header values.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders extends LinkedHashMap<String, String> {
}
