/*
 * Runs Apple sign-in and account binding by opening AppleWebAuthActivity for a result and turning
 * what it returns into RequestListener callbacks. login or bind stores the listener and context in
 * the shared singleton, then starts the activity with request code 1107. The host activity must
 * pass its onActivityResult on to handleActivityResutl, which reports success or a localized
 * failure. The stored listener and context are cleared once a result is handled, so a later result
 * without a new start call is ignored.
 */
package com.ixraro.cyisdk.account.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixraro.cyisdk.account.ui_manager.ui.apple.AppleWebAuthActivity;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

public class AppleHelper {
    /**
     * Apple用户登录凭证校验请求码
     */
    public static final int APPLE_AUTH_REQUEST_CODE = 1107;

    /**
     * Created when the class loads, and getInstance returns this one object, so every caller
     * shares the listener and context fields.
     */
    private static AppleHelper instance = new AppleHelper();

    private AppleHelper() {
    }

    public static AppleHelper getInstance() {
        if (instance == null) {
            synchronized (AppleHelper.class) {
                if (instance == null) {
                    instance = new AppleHelper();
                }
            }
        }
        return instance;
    }

    private RequestListener<String> mAppleAuthListener;
    private Context mContext;

    /**
     * 使用Apple账号进行登录
     * @param context
     * @param listener
     */
    public void login(Context context, RequestListener<String> listener) {
        this.mAppleAuthListener = listener;
        this.mContext = context;
        // context must be an Activity, since it is cast to call startActivityForResult; it is also
        // kept to look up message strings when the result arrives.
        Intent intent = new Intent(context, AppleWebAuthActivity.class);
        // This extra is the only difference between login and bind: "login" here, "bind" there.
        intent.putExtra("type", "login");
        ((Activity)context).startActivityForResult(intent, APPLE_AUTH_REQUEST_CODE);
    }

    /**
     * 绑定Apple账号
     * @param context
     * @param listener
     */
    public void bind(Context context, RequestListener<String> listener) {
        this.mAppleAuthListener = listener;
        this.mContext = context;
        Intent intent = new Intent(context, AppleWebAuthActivity.class);
        intent.putExtra("type", "bind");
        ((Activity)context).startActivityForResult(intent, APPLE_AUTH_REQUEST_CODE);
    }

    /**
     * 登录结果处理
     * @param code
     * @param msg
     */
    public void handleResult(int code, String msg) {
        // Every code goes to onFailed, so this path only reports failures; with no stored listener
        // the code is only logged.
        LogUtil.d("AppleHelper handleResult: " + code + ", " + msg);
        if (mAppleAuthListener != null) {
            mAppleAuthListener.onFailed(code, msg);
        }
    }

    /**
     * 处理activity返回结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void handleActivityResutl(int requestCode, int resultCode, Intent data) {
        if (requestCode == APPLE_AUTH_REQUEST_CODE) {
            RequestListener<String> listener = mAppleAuthListener;
            // With no stored listener or context (no start call yet, or the result was already
            // handled) the result is dropped.
            if (listener == null || mContext == null) {
                return;
            }

            if (resultCode == Activity.RESULT_CANCELED) {

                handleResult(90002, mContext.getString(ResourcesUtil.getString("cyisdk_prompt_apple_login_cancel")));
            } else if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("result");
                mAppleAuthListener.onSuccess(0, result);
            } else if (resultCode == 1) {
                int code = data.getIntExtra("code", 99999);
                String msg = mContext.getString(ResourcesUtil.getString("isdk_core_unknown_error"));
                switch (code) {
                    case -1008:
                    case -1012:
                        msg = mContext.getString(ResourcesUtil.getString("SDK_AccountKit_Prompt_Apple_Login_Auth_VerifyFail"));

                        break;
                    case -9993:
                        msg = mContext.getString(ResourcesUtil.getString("cyisdk_server_code_3"));
                        break;
                    default:
                        try {
                            // Other codes are looked up by name, so code 5 reads
                            // cyisdk_server_code_5; if the lookup throws, the unknown-error text
                            // stays.
                            msg = mContext.getString(ResourcesUtil.getString("cyisdk_server_code_" + code));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }

                mAppleAuthListener.onFailed(code, msg);
            }

            // State is cleared only if the listener was not replaced during the callback, so a
            // login or bind started from inside onSuccess or onFailed keeps its new listener.
            if (mAppleAuthListener == listener) {
                mAppleAuthListener = null;
                mContext = null;
            }
        }

    }
}
