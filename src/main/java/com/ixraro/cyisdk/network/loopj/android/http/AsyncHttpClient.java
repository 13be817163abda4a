package com.ixraro.cyisdk.network.loopj.android.http;

import com.loopj.android.http.RequestHandle;

/**
 * HTTP client whose requests run on a pool thread. Hands on to android-async-http, with getSpecial
 * added.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

    public AsyncHttpClient(boolean fixNoHttpResponseException, int httpPort, int httpsPort) {
        super(fixNoHttpResponseException, httpPort, httpsPort);
    }

    /**
     * A GET whose query string MyURLEncodeUtils builds from the parameters.
     */
    public RequestHandle getSpecial(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        String query = params == null ? "" : MyURLEncodeUtils.encode(params.getUrlParams(), true);
        if (query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        return get(url, responseHandler);
    }
}
