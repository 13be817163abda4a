/*
 * Wraps the AccountManager login, registration, password and verification-code calls for the
 * account UI, and adds analytics events around the logins. The third-party and guest logins share
 * one shape: pick the custom or standard event type and send its start event. They then call
 * AccountManager, send the end event, and forward the result to the caller's callback when it is
 * not null. On failure the end event is tagged EXCEPTION and carries the error JSON. Email login
 * adds page-button and bind logs, and also serves as email binding when isLogin is false. The
 * remaining email helpers only pack their arguments into a JSONObject and delegate without
 * logging.
 */
package com.ixraro.cyisdk.account.ui_manager.model;

import android.content.Context;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称:ISDKThird.java UI三方登录接口实现
 */
public class ISDKThird {
    /**
     * isCustom selects LOGIN_FACEBOOK_CUSTOM instead of LOGIN_FACEBOOK, so the start and end
     * events always come from the same type. A null callback is allowed, and the events are still
     * sent.
     */
    public static void FBLogin(final Context context,boolean isCustom, final ISDKCallback<String> callback) {
        final com.ixraro.cyisdk.mbi.sdkevent.EventType eventType;
        if (isCustom) {
            eventType = com.ixraro.cyisdk.mbi.sdkevent.EventType.LOGIN_FACEBOOK_CUSTOM;
        } else {
            eventType = com.ixraro.cyisdk.mbi.sdkevent.EventType.LOGIN_FACEBOOK;
        }
        MBILogManager.sendLoginSdkEvent(context, eventType.getStart(), null, "");
        AccountManager.getInstance().loginWithFacebookThird(context, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String data) {
                MBILogManager.sendLoginSdkEvent(context, eventType.getEnd(),null, "");
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(ISDKException error) {
                // The end event is tagged EXCEPTION and carries the error serialized by
                // toJSONString, or an empty string if the error is null. It is sent before the
                // caller's callback runs.
                MBILogManager.sendLoginSdkEvent(context, eventType.getEnd(), Collections.singletonList(com.ixraro.cyisdk.mbi.sdkevent.EventTag.EXCEPTION),error != null ? error.toJSONString() : "");
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Same flow as FBLogin, using the Google event types and
     * AccountManager.loginWithGooglePlusThird.
     */
    public static void GoogleLogin(final Context context,boolean isCustom, final ISDKCallback<String> callback) {
        final com.ixraro.cyisdk.mbi.sdkevent.EventType eventType;
        if (isCustom) {
            eventType = com.ixraro.cyisdk.mbi.sdkevent.EventType.LOGIN_GOOGLE_CUSTOM;
        } else {
            eventType = com.ixraro.cyisdk.mbi.sdkevent.EventType.LOGIN_GOOGLE;
        }
        MBILogManager.sendLoginSdkEvent(context, eventType.getStart(), null, "");
        AccountManager.getInstance().loginWithGooglePlusThird(context, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String data) {
                MBILogManager.sendLoginSdkEvent(context, eventType.getEnd(), null, "");
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(ISDKException error) {
                MBILogManager.sendLoginSdkEvent(context, eventType.getEnd(), Collections.singletonList(com.ixraro.cyisdk.mbi.sdkevent.EventTag.EXCEPTION), error != null ? error.toJSONString() : "");
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    public static void FBBind(Context context, ISDKCallback<String> callback) {

    }

    public static void GoogleBind(Context context, ISDKCallback<String> callback) {

    }

    /**
     * Guest login goes through AccountManager.getDeviceId. Whatever string it delivers is passed
     * to the caller unchanged, framed by the guest start and end events.
     */
    public static void GuestLogin(final Context context,boolean isCustom, final ISDKCallback<String> callback) {

        final com.ixraro.cyisdk.mbi.sdkevent.EventType eventType;
        if (isCustom) {
            eventType = com.ixraro.cyisdk.mbi.sdkevent.EventType.LOGIN_GUEST_CUSTOM;
        } else {
            eventType = com.ixraro.cyisdk.mbi.sdkevent.EventType.LOGIN_GUEST;
        }
        MBILogManager.sendLoginSdkEvent(context, eventType.getStart(), null, "");
        AccountManager.getInstance().getDeviceId(context, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String data) {
                MBILogManager.sendLoginSdkEvent(context, eventType.getEnd(),null, "");
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(ISDKException error) {
                MBILogManager.sendLoginSdkEvent(context, eventType.getEnd(),Collections.singletonList(com.ixraro.cyisdk.mbi.sdkevent.EventTag.EXCEPTION),error != null ? error.toJSONString() : "");
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }


    /**
     * With isLogin true this logs in with the email and password. With false it sends the same
     * JSON to bind the email to the current account. Unlike the other logins, callback must not be
     * null here, and it is called before any of the result logging.
     */
    public static void EmailLogin(final Context context,final boolean isLogin, final String emailName, String password, final ISDKCallback<String> callback) {

        JSONObject json = new JSONObject();
        try {
            json.put("email", emailName);
            json.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The page-button log names the screen: bind_email for a bind submit and newmail_login for
        // a login attempt.
        if (!isLogin) {  // 绑定
            MBILogManager.printPageButLog(context, "bind_email", "submit",emailName,"-1");
        } else {
            MBILogManager.printPageButLog(context, "newmail_login", "login",emailName,"-1");
        }
        // The LOGIN_EMAIL start event is sent only for a login. A bind gets no start or end event,
        // only the page-button and bind logs.
        if(isLogin){
            MBILogManager.sendLoginSdkEvent(context, com.ixraro.cyisdk.mbi.sdkevent.EventType.LOGIN_EMAIL.getStart(),null, "");
        }
        AccountManager.getInstance().emailLogin(context,isLogin, json, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
                if (!isLogin) {
                    // A successful bind logs status 1 with the email repeated in three fields. The
                    // matching failure log uses status 0 and -1 in those fields.
                    MBILogManager.printBindLog(context, "email", AccountManager.isdk_accountInfo.getCyId(), "1", emailName, emailName, emailName, "-1", "-1");
                    MBILogManager.printPageButLog(context, "bind_email", "success",emailName,"-1");
                } else {
                    MBILogManager.sendLoginSdkEvent(context, com.ixraro.cyisdk.mbi.sdkevent.EventType.LOGIN_EMAIL.getEnd(),null, "");
                    MBILogManager.printPageButLog(context, "newmail_login", "success",emailName,"-1");
                }
            }

            @Override
            public void onError(ISDKException error) {
                callback.onError(error);
                if (!isLogin) {  // 绑定
                    MBILogManager.printBindLog(context, "email", AccountManager.isdk_accountInfo.getCyId(), "0", "-1", "-1", "-1", "-1", "-1");
                    MBILogManager.printPageButLog(context, "bind_email", "error",emailName,"-1");
                } else {
                    // This failure end event passes null tags, so unlike the third-party logins it
                    // is not tagged EXCEPTION. Only the error JSON is attached.
                    MBILogManager.sendLoginSdkEvent(context, com.ixraro.cyisdk.mbi.sdkevent.EventType.LOGIN_EMAIL.getEnd(),null, error != null ? error.toJSONString() : "");
                    MBILogManager.printPageButLog(context, "newmail_login", "fail",emailName,"-1");
                }
            }
        });
    }
    /**
     * Same flow as FBLogin, using the Twitter event types and
     * AccountManager.loginWithTwitterThird.
     */
    public static void TwitterLogin(final Context context,boolean isCustom, final ISDKCallback<String> callback) {
        final com.ixraro.cyisdk.mbi.sdkevent.EventType eventType;
        if (isCustom) {
            eventType = com.ixraro.cyisdk.mbi.sdkevent.EventType.LOGIN_TWITTER_CUSTOM;
        } else {
            eventType = com.ixraro.cyisdk.mbi.sdkevent.EventType.LOGIN_TWITTER;
        }
        MBILogManager.sendLoginSdkEvent(context, eventType.getStart(), null, "");
        AccountManager.getInstance().loginWithTwitterThird(context, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String data) {
                MBILogManager.sendLoginSdkEvent(context, eventType.getEnd(), null, "");
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(ISDKException error) {
                MBILogManager.sendLoginSdkEvent(context, eventType.getEnd(), Collections.singletonList(com.ixraro.cyisdk.mbi.sdkevent.EventTag.EXCEPTION), error != null ? error.toJSONString() : "");
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Same flow as FBLogin, using the Apple event types and AccountManager.loginWithAppleThird.
     */
    public static void appleLogin(final Context context,boolean isCustom, final ISDKCallback<String> callback) {
        final com.ixraro.cyisdk.mbi.sdkevent.EventType eventType;
        if (isCustom) {
            eventType = com.ixraro.cyisdk.mbi.sdkevent.EventType.LOGIN_APPLE_CUSTOM;
        } else {
            eventType = com.ixraro.cyisdk.mbi.sdkevent.EventType.LOGIN_APPLE;
        }
        MBILogManager.sendLoginSdkEvent(context, eventType.getStart(), null, "");
        AccountManager.getInstance().loginWithAppleThird(context, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String data) {
                MBILogManager.sendLoginSdkEvent(context, eventType.getEnd(), null, "");
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(ISDKException error) {
                MBILogManager.sendLoginSdkEvent(context, eventType.getEnd(), Collections.singletonList(com.ixraro.cyisdk.mbi.sdkevent.EventTag.EXCEPTION), error != null ? error.toJSONString() : "");
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * 设置密码
     */
    public static void EmailSetPassWord(final Context context, String emailName, String ecode, String password, boolean isLogin, final ISDKCallback<String> callback) {
        // Packs the email, verification code, new password and isLogin flag into one JSON body.
        // Unlike EmailReg, the isLogin flag travels inside the JSON rather than as a separate
        // argument.
        JSONObject json = new JSONObject();
        try {
            json.put("email", emailName);
            json.put("verifycode", ecode);
            json.put("password", password);
            json.put("isLogin", isLogin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AccountManager.getInstance().setPassWordEmail(context, json, callback);
    }

    /**
     * Registers with the email, verification code and password. isLogin is handed to
     * AccountManager.emailRegAndBind as its own argument and is not put in the JSON. No analytics
     * events are sent here.
     */
    public static void EmailReg(final Context context, boolean isLogin, String emailName, String ecode, String password, final ISDKCallback<String> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("email", emailName);
            json.put("verifycode", ecode);
            json.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AccountManager.getInstance().emailRegAndBind(context, isLogin, json, callback);
    }

    public static void getBindInfo(Context context, ISDKCallback<String> callback) {
        AccountManager.getInstance().getBindInfo(context, callback);
    }

    /**
     * optionType is sent unchanged as the integer sendtype field. The result goes to a
     * NewAccountCallback rather than an ISDKCallback.
     */
    public static void getVerifyCode(Context context, String emailName, int optionType, NewAccountCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("email", emailName);
            json.put("sendtype", optionType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AccountManager.getInstance().emailCodeSend(context, json, callback);
    }


}
