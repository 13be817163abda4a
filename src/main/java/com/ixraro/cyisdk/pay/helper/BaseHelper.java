/*
 * Talks to the billing server for the two jobs shared by payment helpers: creating an order and
 * fetching the goods list. Both requests first check connectivity, then send an HTTP call through
 * HttpUtil and report back to a RequestListener from inside the response handler, so results
 * arrive later and not on return. Error bodies from either request go through onFailed, which
 * turns the server's JSON error into the listener's message. The goods list is cached on the
 * instance together with the time it was fetched, so repeat calls within three minutes skip the
 * network.
 */
package com.ixraro.cyisdk.pay.helper;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.entity.ErrorEntity;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SignUtil;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.network.loopj.android.http.AsyncHttpResponseHandler;
import com.ixraro.cyisdk.network.loopj.android.http.RequestParams;
import com.ixraro.cyisdk.pay.constant.URLConstants;
import com.ixraro.cyisdk.pay.entiy.GoodsEntity;
import com.ixraro.cyisdk.pay.entiy.PayEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Subclasses inherit the order and goods requests; the goods cache lives in each instance, so
 * separate helper instances keep separate caches.
 */
public abstract class BaseHelper {

    /**
     * Last goods list parsed from the server, null until the first successful fetch. An empty list
     * is stored but never served from cache, so the next call fetches again.
     */
    private List<GoodsEntity> billingGoodsList;
    /**
     * Wall-clock time in ms when billingGoodsList was stored; it only matters once the list is
     * non-null.
     */
    private long getGoodsTime;

    //创建订单
    public void getPayOrder(final Context mContext, final String channelID, final PayEntity payEntity, final RequestListener<String> listener) {

        // Without a connection no request is sent: the listener gets 90001 and the localized
        // network-error text synchronously, before any HTTP work.
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            listener.onFailed(90001, mContext.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        // Kept final so the response handler can rebuild the signature with the same user ID that
        // was sent.
        final String userId = payEntity.getUId();

        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("device_id", SystemUtils.getDeviceId(mContext));
            // The same user ID fills both account_id and user_id in the request body.
            jsonObject.put("account_id",userId);
            jsonObject.put("user_id", userId);
            jsonObject.put("goods_id", payEntity.getGoodsId());
            jsonObject.put("goods_register_id", payEntity.getGoodsRegistId());
            jsonObject.put("goods_number", payEntity.getGoodsNum());
            // The price is sent as a string whatever type the entity returns.
            jsonObject.put("goods_price", String.valueOf(payEntity.getGoodsPrice()));
            jsonObject.put("push_info", payEntity.getPushInfo());
            jsonObject.put("media_channel_id", payEntity.getMediaChannelId());
            jsonObject.put("role_id", payEntity.getRoleId());
            jsonObject.put("group_id", payEntity.getGroupId());

            // The URL is the billing base URL plus the order path, and the channel ID passed in
            // goes to HttpUtil with the body; the listener is only called from the callbacks below
            // once the response arrives.
            HttpUtil.post(mContext, AppInfoUtil.getUrlBilling() + URLConstants.CREATE_ORDER_FROM_SERVER, channelID, jsonObject, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("BaseHelper getPayOrder post:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtil.d("BaseHelper getPayOrder post:onSuccess");
                    try {
                        if (null != responseBody) {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            JSONObject json = new JSONObject(content);
                            String orderId = json.optString("order_id");
                            String orderSign = json.optString("orderSign");
                            // The order is accepted only if the server's orderSign matches a
                            // two-step hash: MD5 of userId|orderId|channelID, then MD5 of the
                            // first 10 characters of that hash. For user u1, order o9 and channel
                            // 4002 the first input is the string u1|o9|4002.
                            String signOriginal = SignUtil.stringToMD5(userId + "|" + orderId + "|" + channelID);
                            String signCheck = "";
                            if (!TextUtils.isEmpty(signOriginal)) {
                                signCheck = SignUtil.stringToMD5(signOriginal.substring(0, 10));
                            }

                            // On a mismatch the caller gets 99999 with a generic message instead
                            // of the order ID, so an order that fails the check is never handed
                            // on.
                            if (orderSign.equals(signCheck)) {
                                listener.onSuccess(statusCode, orderId);
                            } else {
                                LogUtil.d("Order ID MD5 Check Error");
                                listener.onFailed(99999, mContext.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                            }
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999, mContext.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    } catch (Exception e) {
                        // Response text that is not valid JSON ends here, with the exception
                        // message passed as the error text.
                        LogUtil.e(e);
                        listener.onFailed(99999, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.d("BaseHelper getPayOrder post: onFailure");
                    // Only a non-null body can carry the server's error JSON, which onFailed
                    // parses; otherwise a generic 99999 is reported.
                    if (null != responseBody) {
                        String responseString = new String(responseBody);
                        onFailed(mContext, statusCode, responseString, listener);
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999, mContext.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                }
            });
        } catch (Exception e) {
            // Catches failures while building the request body, before anything is sent.
            LogUtil.e(e);
            listener.onFailed(99999, e.getMessage());
        }
    }

    public void getGoodsListData(final Context context, final RequestListener<List<GoodsEntity>> listener) {

        // 如果goodsList非空且缓存时间在3分钟内，则直接返回goodsList
        if (billingGoodsList != null && billingGoodsList.size() > 0) {
            // Age of the cache in ms, checked against 3 * 60 * 1000 = 180000: a list fetched at
            // 1,000,000 is still served at 1,170,000 (age 170,000) but fetched again at 1,190,000.
            long timeout = System.currentTimeMillis() - getGoodsTime;
            if (timeout < 3 * 60 * 1000) {
                // A cache hit reports result code 0 rather than an HTTP status and returns
                // synchronously.
                listener.onSuccess(0, billingGoodsList);
                return;
            }
        }

        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        // Unlike getPayOrder, the channel ID here comes from AppInfoUtil and no query parameters
        // are sent.
        HttpUtil.get(context, AppInfoUtil.getUrlBilling() + URLConstants.PAYMENT_GOODS, AppInfoUtil.getChannelID(), new RequestParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.d("BaseHelper getGoodsListData get onStart");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtil.d("GooglePayHelper getGoodsListData get onSuccess");
                try {
                    if (null != responseBody) {
                        String content = new String(responseBody);
                        LogUtil.d("onSuccess content: " + content);
                        Type type = new TypeToken<List<GoodsEntity>>() {
                        }.getType();
                        //解析json串
                        Gson gson = new Gson();
                        // The body must be a JSON array of goods; anything else throws and is
                        // reported as 99999 by the catch below.
                        List<GoodsEntity> goodsList = gson.fromJson(content, type);
                        // Cache and timestamp are updated before the listener runs, so a call made
                        // from inside the listener is served from cache when the list is
                        // non-empty.
                        billingGoodsList = goodsList;
                        getGoodsTime = System.currentTimeMillis();

                        listener.onSuccess(statusCode, goodsList);
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                } catch (Exception e) {
                    LogUtil.e(e);
                    listener.onFailed(99999, e.getMessage());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtil.d("BaseHelper getGoodsListData post onFailure");
                if (null != responseBody) {
                    String responseString = new String(responseBody);
                    onFailed(context, statusCode, responseString, listener);
                } else {
                    LogUtil.d("ResponseBody is null.");
                    listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                }
            }
        });

    }

    /**
     * Shared error path for both requests: it parses the body as ErrorEntity and passes the HTTP
     * status with its client message. A body that is not valid ErrorEntity JSON, or that parses to
     * null, throws inside the try and reports 99999 with the exception text instead.
     */
    public void onFailed(Context context, int statusCode, String responseString, RequestListener<?> listener) {
        LogUtil.d("onFailure:content:" + responseString);
        try {
            Gson gson = new Gson();
            ErrorEntity errorEntity = gson.fromJson(responseString, new TypeToken<ErrorEntity>() {
            }.getType());
            listener.onFailed(statusCode, errorEntity.getClient_message());
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(99999, e.getMessage());
        }
    }

}
