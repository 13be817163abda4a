package com.ixraro.cyisdk.network.loopj.android.http;

/**
 * Response handler of the SDK's HTTP calls: 2xx goes to onSuccess, anything else to onFailure, on
 * the Looper of the thread that made the handler (or on the request's thread when it has none).
 * Hands on to android-async-http.
 */
public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
