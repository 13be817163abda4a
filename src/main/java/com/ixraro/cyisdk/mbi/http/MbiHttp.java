/*
 * Sends MBI reports as asynchronous GET requests. Each public method logs its params, then passes
 * a fixed endpoint from MBIConstant.TARGETURL, the channel from AppInfoUtil and the caller's
 * params to HttpUtil.get, along with a response handler. The handlers only log the response body,
 * except in the unique-id request, which also records through SPUtils that the upload succeeded.
 * startRequest and gameeventRequest log through LogUtil; the other three use MBILog, which prints
 * only in debug mode. Nothing is returned, so callers learn the outcome only through these side
 * effects.
 */
package com.ixraro.cyisdk.mbi.http;

import android.content.Context;

import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.log.MBILog;
import com.ixraro.cyisdk.mbi.util.SPUtils;
import com.ixraro.cyisdk.network.loopj.android.http.AsyncHttpResponseHandler;
import com.ixraro.cyisdk.network.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * Stateless holder of static methods. All five share one call shape and differ only in endpoint,
 * log prefix and logger.
 */
public class MbiHttp {

    /**
     * 唯一码上报
     */
    public static void startUinqueIdRequest(Context context, RequestParams params) {
        // params must not be null, because toString is called on it before the request is sent.
        MBILog.getInstance().i("startUinqueIdRequest params: " + params.toString());
        // This returns at once. The handler methods run later, once a response or failure arrives,
        // and they still hold the context passed in here.
        HttpUtil.get(context, MBIConstant.TARGETURL.START_UNIQUEID_URL, AppInfoUtil.getChannel(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] content) {
                // The flag is set only when a success carries a body. A success with null content
                // leaves it unchanged, and the status code is never checked.
                if (content != null) {
                    // The value is stored as the string true, not as a boolean.
                    SPUtils.setIsUploadUniqueId(context, "true");
                    // new String(byte[]) decodes with the platform default charset, which is UTF-8
                    // on Android.
                    String strResult = new String(content);
                    MBILog.getInstance().i("startUinqueIdRequest onSuccess content: " + strResult);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] content, Throwable error) {
                MBILog.getInstance().e("startUinqueIdRequest onFailure");
                // A failure never clears the flag. The Throwable is not logged, so a failure with
                // no body produces only the line above.
                if (content != null) {
                    String strResult = new String(content);
                    MBILog.getInstance().e("startUinqueIdRequest error: " + strResult);
                }
            }
        });
    }
    /**
     * 启动上报
     */
    public static void startRequest(Context context, RequestParams params) {
        // Logs through LogUtil rather than MBILog, so this output does not depend on MBILog's
        // debug-mode check.
        LogUtil.i("startRequest params: " + params.toString());
        HttpUtil.get(context, MBIConstant.TARGETURL.START_URL, AppInfoUtil.getChannel(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] content) {
                // A success with no body logs nothing.
                if (content != null) {
                    String strResult = new String(content);
                    LogUtil.i("startRequest onSuccess content: " + strResult);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] content, Throwable error) {
                LogUtil.e("startRequest onFailure");
                if (content != null) {
                    String strResult = new String(content);
                    LogUtil.e("startRequest error: " + strResult);
                }
            }
        });
    }

    /**
     * 游戏上报
     */
    public static void gameeventRequest(Context context, RequestParams params) {
        // Uses the same LogUtil logging as startRequest; the result is only logged and never
        // stored.
        LogUtil.i("gameeventRequest params: " + params.toString());
        HttpUtil.get(context, MBIConstant.TARGETURL.GAMEEVENT_URL, AppInfoUtil.getChannel(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] content) {
                if (content != null) {
                    String strResult = new String(content);
                    LogUtil.i("gameeventRequest onSuccess content: " + strResult);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] content, Throwable error) {
                LogUtil.e("gameeventRequest onFailure");
                if (content != null) {
                    String strResult = new String(content);
                    LogUtil.e("gameeventRequest error: " + strResult);
                }
            }
        });
    }

    /**
     * SDK事件上报
     */
    public static void sdkEventRequest(Context context, RequestParams params) {
        // The outcome of this event report is only logged through MBILog, so it is invisible
        // outside debug mode.
        MBILog.getInstance().i("sdkEventRequest params: " + params.toString());
        HttpUtil.get(context, MBIConstant.TARGETURL.SDKEVENT_URL, AppInfoUtil.getChannel(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] content) {
                if (content != null) {
                    String strResult = new String(content);
                    MBILog.getInstance().i("sdkEventRequest onSuccess content: " + strResult);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] content, Throwable error) {
                MBILog.getInstance().e("sdkEventRequest onFailure");
                if (content != null) {
                    String strResult = new String(content);
                    MBILog.getInstance().e("sdkEventRequest error: " + strResult);
                }
            }
        });
    }

    /**
     * 广告反馈
     */
    public static void adFeedbackRequest(Context context, RequestParams params) {
        // The log lines use the prefix FeedbackRequest, not the method name, so search the logs
        // for that text.
        MBILog.getInstance().i("FeedbackRequest params: " + params.toString());
        HttpUtil.get(context, MBIConstant.TARGETURL.FEEDBACK_URL, AppInfoUtil.getChannel(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] content) {
                if (content != null) {
                    String strResult = new String(content);
                    MBILog.getInstance().i("FeedbackRequest onSuccess content: " + strResult);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] content, Throwable error) {
                MBILog.getInstance().e("FeedbackRequest onFailure");
                if (content != null) {
                    String strResult = new String(content);
                    MBILog.getInstance().e("FeedbackRequest error: " + strResult);
                }
            }
        });
    }
}
