package com.ixraro.cyisdk.network.loopj.android.http;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Request parameters; toString gives "k=v&k2=v2" unencoded, the text that HttpUtil signs.
 * Hands on to android-async-http.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

    ConcurrentHashMap<String, String> getUrlParams() {
        return urlParams;
    }
}
