/*
 * Asks the billing server for the server list and hands the raw response text to an ISDKCallback.
 * getServerList builds the query parameters and issues an asynchronous GET through HttpUtil. An
 * anonymous response handler turns a body, an error body or a missing body into a callback call.
 * Errors raised before the request is sent are reported through the same callback. Code 99999
 * marks errors that have no HTTP status of their own.
 */
package com.ixraro.cyisdk.account.manager;

import android.content.Context;

import com.ixraro.cyisdk.account.constant.URLConstants;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.mbi.util.SystemUtils;
import com.ixraro.cyisdk.network.loopj.android.http.AsyncHttpResponseHandler;
import com.ixraro.cyisdk.network.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 类描述:获取服务器列表
 */

public class ServerListManager
{
    /**
     * The callback must not be null, because every path calls it without a check. On success it
     * gets the body as a String. On failure it gets an ISDKException whose code is the HTTP status
     * when the server answered with a body, and 99999 otherwise.
     */
    public static void getServerList(final Context context, final ISDKCallback callback)
    {
        try {
            RequestParams params = new RequestParams();
            params.put("app_version", SystemUtils.getAppVersionName(context));
            // Sent as epoch milliseconds taken when the parameters are built, not when the request
            // actually goes out.
            params.put("time", System.currentTimeMillis());
            params.put("os", "android");
            // The URL is the billing base URL plus the QUERY_SERVER path. The channel ID is passed
            // to HttpUtil separately from the query parameters.
            HttpUtil.get(context, AppInfoUtil.getUrlBilling() + URLConstants.QUERY_SERVER, AppInfoUtil.getChannelID(), params,
                new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onStart() {//http请求开始
                        LogUtil.d("Get serverlist form server post:onStart");

                    }

                    @Override
                    public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {//http请求成功
                        LogUtil.d("Get serverlist form server post:onSuccess");
                        try {
                            if (responseBody != null) {
                                // Decoded with the platform default charset, which is UTF-8 on
                                // Android.
                                String content = new String(responseBody);
                                LogUtil.d("onSuccess:content:" + content);
                                callback.onSuccess(content);
                            } else {
                                LogUtil.d("ResponseBody is null.");
                                callback.onError(
                                    new ISDKException(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error"))));
                            }
                        } catch (Exception e) {
                            // Any exception from decoding or from the caller's own onSuccess lands
                            // here. In that case the caller sees onError after its onSuccess has
                            // already started.
                            LogUtil.e(e);
                            callback.onError(new ISDKException(99999, e.getMessage()));
                        }
                    }

                    @Override
                    public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody,
                                          final Throwable error) {//http请求失败
                        LogUtil.d("Get serverlist form server post:onFailure");
                        if (responseBody != null) {
                            String content = new String(responseBody);
                            // The error code is the HTTP status, for example 500, and the message
                            // is the raw body text. With no body, the code falls back to 99999 and
                            // the message to the localized unknown-error string.
                            callback.onError(new ISDKException(statusCode, content));
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            callback.onError(
                                new ISDKException(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error"))));
                        }
                    }
                });
        } catch (Exception e) {
            LogUtil.e(e);
            // Catches exceptions thrown while the parameters are built or the request is started.
            // Results that come back later arrive through the handler's onSuccess or onFailure
            // instead.
            callback.onError(new ISDKException(99999, e.getMessage()));
        }
    }


}
