/*
 * Sends the SDK's HTTP requests, each through a new client from getClient. Most entry points log
 * the URL and parameters, then pass the parameter text to signParams, which signs it and attaches
 * the sign plus app, channel and debug headers. The request then goes out as query parameters,
 * form fields or a UTF-8 JSON body. postNewAccount works differently: it adds appId to the
 * caller's map, signs the map, appends the sign as a field and posts the result as a URL-encoded
 * form. Every call builds its own client, so headers and timeouts set for one request are not
 * shared with another.
 */
package com.ixraro.cyisdk.core.utils;

import android.content.Context;
import android.os.Looper;

import com.ixraro.cyisdk.network.loopj.android.http.AsyncHttpClient;
import com.ixraro.cyisdk.network.loopj.android.http.AsyncHttpResponseHandler;
import com.ixraro.cyisdk.network.loopj.android.http.RequestParams;
import com.ixraro.cyisdk.network.loopj.android.http.SyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * HTTP工具类
 */
public class HttpUtil {


    /**
     * Plain GET with no sign or channel headers; only the 10-second timeout is set before the URL
     * is fetched as given.
     */
    public static void get(Context context, String strUrl, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient client = getClient();
        client.setTimeout(10000);
        client.cancelRequests(context, true);
        client.get(strUrl, responseHandler);
    }

    /**
     * get方法
     */
    public static void get(Context context, String strUrl, String channelId, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient client = getClient();

        LogUtil.d("url:" + strUrl);
        // With no params the sign is computed over the empty string, so a sign header is attached
        // either way.
        if (params != null) {
            LogUtil.d("params:" + params.toString());
            signParams(client, context, channelId, params.toString());
        } else {
            signParams(client, context, channelId, "");
        }
        client.cancelRequests(context, true);
        client.get(strUrl, params, responseHandler);
    }

    /**
     * 通过getSpecial发起带签名头的get请求
     */
    public static void getConfig(Context context, String strUrl, String channelId, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // Signs and sets headers exactly like the signed get; only the final call differs, going
        // through the client's getSpecial.
        AsyncHttpClient client = getClient();

        LogUtil.d("url:" + strUrl);
        if (params != null) {
            LogUtil.d("params:" + params.toString());
            signParams(client, context, channelId, params.toString());
        } else {
            signParams(client, context, channelId, "");
        }
        client.cancelRequests(context, true);
        client.getSpecial(strUrl, params, responseHandler);
    }

    /**
     * post方法
     */
    public static void post(Context context, String strUrl, String channelId, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient client = getClient();
        LogUtil.d("url:" + strUrl);
        LogUtil.d("params:" + params.toString());
        // The sign is taken over params.toString(), so the signed text and the form body both come
        // from this one params object.
        signParams(client, context, channelId, params.toString());
        client.cancelRequests(context, true);
        client.post(strUrl, params, responseHandler);
    }

    /**
     * post方法
     */
    public static void post(Context context, String strUrl, String channelId, JSONObject params, boolean addSignHead, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient client = getClient();
        LogUtil.d("url:" + strUrl);
        LogUtil.d("params:" + params.toString());
        // When addSignHead is false, signParams never runs, so neither the headers nor the
        // 10-second timeout it sets are applied on this path.
        if (addSignHead) {
            signParams(client, context, channelId, params.toString());
        }
        client.cancelRequests(context, true);
        StringEntity entity = null;
        try {
            // The body is the same JSON text that was signed, encoded as UTF-8, so the signed
            // string and the sent body match.
            entity = new StringEntity(params.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(e);
        }
        client.post(context, strUrl, entity, "application/json;charset=UTF-8",
                responseHandler);
        LogUtil.e(client.toString());
    }

    /**
     * 新账号接口，添加appId、sign
     */
    public static void postNewAccount(Context context, String strUrl, Map<String, String> params, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient client = getClient();
        LogUtil.d("url:" + strUrl);
        // appId is written into the caller's own map before signing, so the sign covers it and the
        // caller sees the added key afterwards.
        params.put("appId", AppInfoUtil.getAppId());
        LogUtil.d("params:" + params.toString());
        // If signing throws, signCode is null; where the map accepts a null value, the null check
        // below then leaves the sign field out of the form.
        String signCode = signNewAccountParams(client, context, params);
        client.cancelRequests(context, true);
        UrlEncodedFormEntity entity = null;
        try {
            // sign is added only after signing, so it is never part of its own input.
            params.put("sign", signCode);
            List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>(params.size());
            for (Map.Entry<String, String> entry : params.entrySet()) {
                Object value = entry.getValue();
                // Entries with null values are skipped rather than sent empty; e.g. {appId=a1,
                // name=null, sign=s} posts appId=a1 and sign=s in the map's iteration order.
                if (value != null) {
                    paramsList.add(new BasicNameValuePair(entry.getKey(), value.toString()));
                }
            }
            entity = new UrlEncodedFormEntity(paramsList, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.post(context, strUrl, entity, "application/x-www-form-urlencoded", responseHandler);

    }

    /**
     * post方法
     */
    public static void post(Context context, String strUrl, String channelId, JSONObject params, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient client = getClient();
        LogUtil.d("url:" + strUrl);
        LogUtil.d("params:" + params.toString());
        signParams(client, context, channelId, params.toString());
        client.cancelRequests(context, true);
        StringEntity entity = null;
        try {
            entity = new StringEntity(params.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(e);
        }
        client.post(context, strUrl, entity, "application/json;charset=UTF-8",
                responseHandler);
    }

    /**
     * 请求参数签名
     */
    private static String signNewAccountParams(AsyncHttpClient client, Context context, Map<String, String> params) {
        String sign = null;
        try {
            sign = SignUtil.createNewAccountSign(context, params);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        client.setTimeout(10000);
        return sign;
    }

    /**
     * 请求参数签名，并添加请求头
     */
    private static void signParams(AsyncHttpClient client, Context context, String channelId, String params) {
        // A signing exception is logged and the sign header is still added, holding null; debug is
        // "true" only when the debug mode string is exactly "1", and any other value, null
        // included, gives "false".
        String sign = null;
        try {
            sign = SignUtil.createGatewaySign(context, params);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        client.setTimeout(10000);
        client.addHeader("sign", sign);
        String appKey = AppInfoUtil.getAppKey();
        String mediaChannelId = AppInfoUtil.getMediaChannelID();
        client.addHeader("debug", "1".equals(AppInfoUtil.getDebugMode()) ? "true" : "false");
        client.addHeader("app_key", appKey);
        client.addHeader("media_channel_id", mediaChannelId);
        client.addHeader("channel_id", channelId);
        client.addHeader("tag", "default");
        client.addHeader("clientVersion", "1.0");
    }

    /**
     * 获取HTTP client，无Looper的线程使用同步client
     */
    private static AsyncHttpClient getClient() {
        // A thread without a Looper cannot have the async handler's callbacks posted back to it,
        // so it gets the synchronous client, which runs the request and its callbacks on the
        // calling thread; both clients use ports 80 and 443.
        if (Looper.myLooper() == null) {
            return new SyncHttpClient(false, 80, 443);
        } else {
            return new AsyncHttpClient(false, 80, 443);
        }
    }

}
