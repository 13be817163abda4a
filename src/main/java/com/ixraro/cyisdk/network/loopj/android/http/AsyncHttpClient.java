package com.ixraro.cyisdk.network.loopj.android.http;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * HTTP client whose requests run on a pool thread. Hands on to android-async-http, with getSpecial
 * added.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
    private final Map<Context, List<RequestHandle>> handles = new WeakHashMap<>();

    public AsyncHttpClient(boolean fixNoHttpResponseException, int httpPort, int httpsPort) {
        super(fixNoHttpResponseException, httpPort, httpsPort);
    }

    /**
     * Cancels the context's requests at once, so that a request sent right after is not cancelled
     * (android-async-http cancels later, on another thread, when called from the main thread).
     */
    @Override
    public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        synchronized (handles) {
            List<RequestHandle> list = handles.remove(context);
            if (list != null) {
                for (RequestHandle handle : list) {
                    handle.cancel(mayInterruptIfRunning);
                }
            }
        }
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
        RequestHandle handle = super.sendRequest(client, httpContext, uriRequest, contentType, responseHandler, null);
        if (context != null) {
            synchronized (handles) {
                List<RequestHandle> list = handles.computeIfAbsent(context, c -> new ArrayList<>());
                list.removeIf(h -> h.isFinished() || h.isCancelled());
                list.add(handle);
            }
        }
        return handle;
    }
}
