/*
 * Exposes static account calls for the Unity bridge: SDK setup, login, logout, third-party account
 * binding, take-over-code issue, login, password change and query, external login, and bind-info
 * lookup. Each call forwards to the CYISDKPlatform singleton. For calls that take a listener, the
 * platform's onSuccess or onError becomes a single onResult call carrying a ResultCode and a
 * payload built with the inherited baseCallbackResult, getJsonData and baseError helpers. The
 * class keeps no state of its own. Some paths only log and never call the listener; these are
 * noted where they occur.
 */
package com.ixraro.cyisdk.game.unity.function;

import android.app.Activity;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.CYISDKLoginType;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.OnSdkResultListener;
import com.ixraro.cyisdk.game.unity.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * *****************************************************************
 * This class is about initialization, log in, log out, bind accounts
 * The adapter class 接入的
 * *****************************************************************
 */
public class BridgeAccount extends BridgeBase {

    /**
     * 全局初始化
     *
     * @param activity
     * @param biName
     * @param callback
     **/
    public static void initSDK(Activity activity, String biName, OnSdkResultListener callback) {
        LogUtil.i("initSDK() start; biName = " + biName);

        // On success the platform's result string goes through getJsonData. On failure the
        // exception's error code and message become the INIT_FAILED payload.
        CYISDKPlatform.getInstance().init(activity, biName, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onResult(baseCallbackResult(ResultCode.INIT_SUCCESS, getJsonData(result)));
            }

            @Override
            public void onError(ISDKException e) {
                callback.onResult(baseCallbackResult(ResultCode.INIT_FAILED, baseError(e.getErrCode(), e.getMessage())));
            }
        });
    }

    /**
     * 登录
     *
     * @param activity
     * @param callback
     */
    public static void login(Activity activity, OnSdkResultListener callback) {
        LogUtil.i("login() start;");

        // The session result is inspected rather than only forwarded, so that a take-over-code
        // login with no account yet can be sent to the game as a different code.
        CYISDKPlatform.getInstance().getCYSID(activity, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                /**
                 * 夺码
                 */
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString returns an empty string for a missing key, so loginType is never
                    // null here and the equals call below cannot throw.
                    String loginType = jsonObject.optString("loginType");
                    String cyid = jsonObject.optString("cyid");
                    String cysid = jsonObject.optString("cysid");
                    // Example: {"loginType":"yjcode","cyid":"","cysid":""} gives
                    // TAKEOVERCODE_BUTTON_CLICK. The same loginType with a non-empty cyid or
                    // cysid, or any other loginType, gives LOGIN_SUCCESS. Both branches pass the
                    // unmodified result.
                    if (loginType.equals("yjcode") && StringUtils.isEmpty(cyid) && StringUtils.isEmpty(cysid))
                        callback.onResult(baseCallbackResult(ResultCode.TAKEOVERCODE_BUTTON_CLICK, getJsonData(result)));
                    else
                        callback.onResult(baseCallbackResult(ResultCode.LOGIN_SUCCESS, getJsonData(result)));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // When the result is not valid JSON, it is reported as LOGIN_FAILED with the
                    // fixed code 99999, because the platform gave no error code of its own.
                    callback.onResult(baseCallbackResult(ResultCode.LOGIN_FAILED, baseError(99999, e.getMessage())));
                }
            }

            @Override
            public void onError(ISDKException e) {
                callback.onResult(baseCallbackResult(ResultCode.LOGIN_FAILED, baseError(e.getErrCode(), e.getMessage())));
            }
        });
    }

    /**
     * 注销
     *
     * @param activity
     */
    public static void logout(Activity activity) {
        LogUtil.i("logout() start;");

        // Only clears the stored token through the platform. There is no listener, so the caller
        // gets no confirmation.
        CYISDKPlatform.getInstance().cleanToken(activity);
    }

    /**
     * 绑定账号
     *
     * @param activity
     * @param bindType
     * @param callback
     */
    public static void bindAccount(Activity activity, final String bindType, final OnSdkResultListener callback) {
        // bindType must not be null, because equalsIgnoreCase is called on it.
        LogUtil.i("bindAccount() start; bindType = " + bindType);

        // bindType is matched case-insensitively against five names. Any other value makes no
        // platform call, and the listener is never invoked. The branches differ only in the
        // CYISDKLoginType they pass, and all of them report through the two helpers below.
        if (bindType.equalsIgnoreCase("email")) {
            CYISDKPlatform.getInstance().bindThirdAccount(activity, CYISDKLoginType.LOGIN_TYPE_EMAIL, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    callbackBindAccountSuccess(bindType, result, callback);
                }

                @Override
                public void onError(ISDKException e) {
                    callbackBindAccountFail(bindType, e, callback);
                }
            });

        } else if (bindType.equalsIgnoreCase("facebook")) {
            CYISDKPlatform.getInstance().bindThirdAccount(activity, CYISDKLoginType.LOGIN_TYPE_FACEBOOK, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    callbackBindAccountSuccess(bindType, result, callback);
                }

                @Override
                public void onError(ISDKException e) {
                    callbackBindAccountFail(bindType, e, callback);
                }
            });

        } else if (bindType.equalsIgnoreCase("google")) {
            CYISDKPlatform.getInstance().bindThirdAccount(activity, CYISDKLoginType.LOGIN_TYPE_GOOGLE, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    callbackBindAccountSuccess(bindType, result, callback);
                }

                @Override
                public void onError(ISDKException e) {
                    callbackBindAccountFail(bindType, e, callback);
                }
            });

        } else if (bindType.equalsIgnoreCase("twitter")) {
            CYISDKPlatform.getInstance().bindThirdAccount(activity, CYISDKLoginType.LOGIN_TYPE_TWITTER, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    callbackBindAccountSuccess(bindType, result, callback);
                }

                @Override
                public void onError(ISDKException e) {
                    callbackBindAccountFail(bindType, e, callback);
                }
            });

        } else if (bindType.equalsIgnoreCase("apple")) {
            CYISDKPlatform.getInstance().bindThirdAccount(activity, CYISDKLoginType.LOGIN_TYPE_APPLE, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    callbackBindAccountSuccess(bindType, result, callback);
                }

                @Override
                public void onError(ISDKException e) {
                    callbackBindAccountFail(bindType, e, callback);
                }
            });
        }
    }


    /**
     * Parses the platform result, adds the caller's bindType exactly as it was passed (for example
     * "Google" stays "Google") and reports BINDACCOUNT_SUCCESS. If the result is not a JSON
     * object, the error is only logged and the listener is not called.
     */
    private static void callbackBindAccountSuccess(String bindType, String result, OnSdkResultListener callback) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            jsonObject.put("bindType", bindType);
            callback.onResult(baseCallbackResult(ResultCode.BINDACCOUNT_SUCCESS, jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("callbackBindAccountSuccess Exception = " + e);
        }
    }

    /**
     * Builds the error payload from the exception's code and message and tags it with bindType, so
     * the game can tell which binding failed. It then reports BINDACCOUNT_FAILED. A JSONException
     * from put is only logged, and the listener is not called.
     */
    private static void callbackBindAccountFail(String bindType, ISDKException e, OnSdkResultListener callback) {
        JSONObject jsonObject = baseError(e.getErrCode(), e.getMessage());
        try {
            jsonObject.put("bindType", bindType);
            callback.onResult(baseCallbackResult(ResultCode.BINDACCOUNT_FAILED, jsonObject));
        } catch (JSONException e2) {
            e2.printStackTrace();
            LogUtil.e("callbackBindAccountFail Exception = " + e2);
        }
    }


    /**
     * 获取夺码
     *
     * @param activity
     * @param password
     * @param callback
     */
    public static void getTakeOverCode(Activity activity, String password, OnSdkResultListener callback) {
        // An empty or null password is only logged. No request is made and the listener receives
        // nothing.
        if (TextUtils.isEmpty(password)) {
            LogUtil.e("getTakeOverCode() 'password' parameter cannot be empty");
        } else {
            CYISDKPlatform.getInstance().getTakeOverCode(activity, password, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    callback.onResult(baseCallbackResult(ResultCode.TAKEOVERCODE_GET_SUCCESS, getJsonData(result)));
                }

                @Override
                public void onError(ISDKException e) {
                    callback.onResult(baseCallbackResult(ResultCode.TAKEOVERCODE_GET_FAILED, baseError(e.getErrCode(), e.getMessage())));
                }
            });
        }
    }

    /**
     * 使用夺码登录
     *
     * @param activity
     * @param json     传入的参数
     * @param callback
     */
    public static void loginWithTakeOverCode(Activity activity, String json, OnSdkResultListener callback) {
        if (TextUtils.isEmpty(json)) {
            LogUtil.e("loginWithTakeOverCode() parameter cannot be empty");
        } else {
            try {
                // json should be an object with "takeOverCode" and "password" keys. A missing key
                // becomes an empty string through optString and is still sent to the platform.
                JSONObject jsonObject = new JSONObject(json);
                String takeOverCode = jsonObject.optString("takeOverCode");
                String password = jsonObject.optString("password");
                CYISDKPlatform.getInstance().LoginWithTakeOverCode(activity, takeOverCode, password, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        callback.onResult(baseCallbackResult(ResultCode.TAKEOVERCODE_LOGIN_SUCCESS, getJsonData(result)));
                    }

                    @Override
                    public void onError(ISDKException e) {
                        callback.onResult(baseCallbackResult(ResultCode.TAKEOVERCODE_LOGIN_FAILED, baseError(e.getErrCode(), e.getMessage())));
                    }
                });
            } catch (JSONException e) {
                // Malformed json is only logged; the listener is not called.
                e.printStackTrace();
                LogUtil.e("loginWithTakeOverCode Exception = " + e);
            }
        }
    }

    /**
     * 修改夺码密码
     *
     * @param activity
     * @param password
     * @param callback
     */
    public static void updateTakeOverCodePassword(Activity activity, String password, OnSdkResultListener callback) {
        if (TextUtils.isEmpty(password)) {
            LogUtil.e("updateTakeOverCodePassword() 'password' parameter cannot be empty");
        } else {
            CYISDKPlatform.getInstance().updateTakeOverCodePassWord(activity, password, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // The success payload is the text of an empty JSON object, not the platform
                    // result, so the game learns only that the update succeeded.
                    callback.onResult(baseCallbackResult(ResultCode.TAKEOVERCODE_UPDATE_SUCCESS, new JSONObject().toString()));
                }

                @Override
                public void onError(ISDKException e) {
                    callback.onResult(baseCallbackResult(ResultCode.TAKEOVERCODE_UPDATE_FAILED, baseError(e.getErrCode(), e.getMessage())));
                }
            });
        }
    }

    /**
     * 夺码查询
     *
     * @param activity
     * @param callback
     */
    public static void searchTakeOverCode(Activity activity, OnSdkResultListener callback) {
        // Needs nothing beyond the activity. On success the platform result is forwarded through
        // getJsonData.
        CYISDKPlatform.getInstance().searchTakeOverCode(activity, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onResult(baseCallbackResult(ResultCode.TAKEOVERCODE_QUERY_SUCCESS, getJsonData(result)));
            }

            @Override
            public void onError(ISDKException e) {
                callback.onResult(baseCallbackResult(ResultCode.TAKEOVERCODE_QUERY_FAILED, baseError(e.getErrCode(), e.getMessage())));
            }
        });
    }

    /**
     * 外部登录
     *
     * @param activity
     * @param roleId
     * @param roleName
     * @param serverId
     * @param serverName
     */
    public static void externalLogin(Activity activity, String roleId, String roleName, String serverId, String serverName) {
        // Role and server identifiers are passed straight through, and no result is reported back
        // to the caller.
        CYISDKPlatform.getInstance().externalLogin(activity, roleId, roleName, serverId, serverName);
    }

    /**
     * 查询帐户绑定信息
     * @param activity
     * @param callback
     */
    public static void getBindInfo(Activity activity, OnSdkResultListener callback) {
        LogUtil.i("getBindInfo() start;");

        CYISDKPlatform.getInstance().getBindInfo(activity, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onResult(baseCallbackResult(ResultCode.BINDINFO_SUCCESS, getJsonData(result)));
            }

            @Override
            public void onError(ISDKException e) {
                callback.onResult(baseCallbackResult(ResultCode.BINDINFO_FAILED, baseError(e.getErrCode(), e.getMessage())));
            }
        });
    }
}
