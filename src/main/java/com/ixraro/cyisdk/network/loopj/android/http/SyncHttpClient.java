/*
 * Runs each request on the calling thread: the request runnable built by the library is run
 * directly instead of being handed to the thread pool. The handler is put into synchronous mode
 * first, so its callbacks fire on this thread before sendRequest returns.
 */
package com.ixraro.cyisdk.network.loopj.android.http;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * HTTP client that runs each request on the calling thread and calls the handler there before
 * returning.
 */
public class SyncHttpClient extends AsyncHttpClient {

    public SyncHttpClient(boolean fixNoHttpResponseException, int httpPort, int httpsPort) {
        super(fixNoHttpResponseException, httpPort, httpsPort);
    }

    @Override
    protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                        String contentType, ResponseHandlerInterface responseHandler, Context context) {
        // As in AsyncHttpClient, the caller's content type replaces any type the entity names.
        if (contentType != null) {
            uriRequest.setHeader("Content-Type", contentType);
        }
        responseHandler.setUseSynchronousMode(true);
        responseHandler.setRequestHeaders(uriRequest.getAllHeaders());
        responseHandler.setRequestURI(uriRequest.getURI());
        newAsyncHttpRequest(client, httpContext, uriRequest, contentType, responseHandler, context).run();
        // The handle wraps no request, so cancelling it does nothing; by this point the request
        // has already finished.
        return new RequestHandle(null);
    }
}
