package com.ixraro.cyisdk.network.loopj.android.http;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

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

    /**
     * The content type the caller gives is the one sent, also when the entity names its own.
     */
    @Override
    protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                        String contentType, ResponseHandlerInterface responseHandler, Context context) {
        if (contentType != null) {
            uriRequest.setHeader("Content-Type", contentType);
        }
        return super.sendRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
    }
}
