/*
 * Reports push delivery back to the server at the reply URL from AppInfoUtil.
 * sendReceiverMsgToServer posts a JSON body with the send id, push token and device details and
 * only logs the outcome. replyServer, called from GcmManager.init, sends a reply left pending in
 * the package preferences and then clears that pending state.
 */
package com.ixraro.cyisdk.gcm.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.network.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class FirebaseTokenRegistration {
    public static void replyServer(Context context) {
        LogUtil.d("check if need replay when GCM init");
        // needReply, pushToken and messageId are read from the same preferences file the message
        // service reads, and the reply is sent only when the flag is true and both strings are
        // non-empty.
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        boolean needReply = sp.getBoolean("needReply", false);
        String pushToken = sp.getString("pushToken", "");
        String messageId = sp.getString("messageId", "");
        if (needReply && !StringUtils.isEmpty(pushToken) && !StringUtils.isEmpty(messageId)) {
            LogUtil.d("FirebaseTR send notifition to server when GCM init");
            sendReceiverMsgToServer(context, messageId, pushToken);

            // Both values are cleared as soon as sendReceiverMsgToServer returns, whether or not
            // it sent anything or the server answered, so each pending reply is attempted at most
            // once.
            sp.edit().putBoolean("needReply", false).apply();
            sp.edit().putString("messageId", "").apply();
        }
    }

    /**
     * 推送接收向服务器发送信息
     *
     * @param context   上下文
     * @param sendId     发送消息的id
     * @param pushToken push消息的token
     */

    public static void sendReceiverMsgToServer(Context context, String sendId, String pushToken) {
        CheckUtil.checkInit(context);
        // With no network or no configured URL the report is dropped, not saved for a later retry.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            Log.e("ISDK", " network error!");
            return;
        }
        String url = AppInfoUtil.getReplyPushUrl();
        if (StringUtils.isMetaEmpty(url)) {
            Log.d("ISDK", "Firebase send reply url is null");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sendId", sendId);
            jsonObject.put("code", SystemUtils.getDeviceId(context));
            jsonObject.put("token", pushToken);
            jsonObject.put("cnmaster", SPUtils.getCYIDSP(context));
            jsonObject.put("appKey", AppInfoUtil.getAppKey());
            // gameVersion is always sent as an empty string.
            jsonObject.put("gameVersion", "");
            jsonObject.put("lang", SystemUtils.getDeviceLanguage());
            jsonObject.put("system", "2");
            jsonObject.put("systemVersion", SystemUtils.getDeviceSystem());
            jsonObject.put("channel", 2L);
            jsonObject.put("timeZone", SystemUtils.getDeviceTimeZone());

            // The response handlers only log, so callers get no result and a failed post is not
            // retried.
            HttpUtil.post(context, url, "channel", jsonObject, false, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {

                    Log.d("ISDK", "Firebase send reply to server:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.d("ISDK", "Firebase send reply to server:onSuccess");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    Log.d("ISDK", "FirebaseTR send reply to server:onFailure");
                }

            });

        } catch (Exception e) {
            // JSON or request setup errors are logged and swallowed, so the caller never sees
            // them.
            Log.e("ISDK", e.toString());
        }
    }
}
