/*
 * Obtains the Firebase Cloud Messaging token, caches it in the app's private preferences and posts
 * it with device details to the configured push registration URL. getToken serves the cached token
 * when there is one, and otherwise fetches a fresh one only once the active flag has been set.
 * updateToken refetches whenever a non-empty incoming token differs from the cached one, and
 * reports the outcome to GcmManager. Both fetch paths go through directGetToken, which needs
 * Google Play services, and then through sendAndSaveToken, which writes the cache before posting.
 * The result of every post is recorded so that a failed one can be retried later.
 */
package com.ixraro.cyisdk.gcm.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.gcm.constant.QuickstartPreferences;
import com.ixraro.cyisdk.gcm.manager.GcmManager;
import com.ixraro.cyisdk.network.loopj.android.http.AsyncHttpResponseHandler;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * State lives in the "<package>_preferences" SharedPreferences file: the cached token under
 * PUSH_TOKEN, whether its last post reached the server under SENT_TOKEN_TO_SERVER, and a flag
 * under FIREBASE_ACTIVE_KEY that only ever turns true.
 */
public class GcmTokenHelper {

    private static GcmTokenHelper instance = new GcmTokenHelper();
    
    /**
     * Returns the instance built when the class loads. Every method of this class is static, so
     * the instance carries no state.
     */
    public static GcmTokenHelper getInstance() {
        if(instance == null){
            synchronized (GcmTokenHelper.class) {
                if(instance == null){
                    instance = new GcmTokenHelper();
                }
            }
        }
        return instance;
    }

    /**
	 * 
	 * 备注: 新token与本地保存的不同时，重新获取token并保存、发送到服务器.
	 * 
	 * @param context
	 * @param token
	 */
    public static void updateToken(Context context, String token) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName()+"_preferences", Context.MODE_PRIVATE);
        String savedToken = sharedPref.getString(QuickstartPreferences.PUSH_TOKEN, "");
        // Nothing happens for an empty token or one equal to the cached value. For example, with
        // "abc" cached, a call passing "abc" again causes no fetch and no post.
        if (!StringUtils.isEmpty(token) && !savedToken.equals(token)) {
            LogUtil.d("Firebase updateToken, savedToken not equals token");
            // The token is fetched again rather than saving the passed one directly. Only a
            // successful fetch leads to caching and posting.
            directGetToken(context, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (StringUtils.isEmpty(result)) {
                        result = token;
                    }
                    sendAndSaveToken(context, result);
                    setAcitiveStatus(context);
                    GcmManager.getInstance().handleTokenCallback(true, result, null);
                }

                @Override
                public void onError(ISDKException e) {
                    // Even on failure the active flag is set, which lets later getToken calls with
                    // no cached token fetch directly. The passed token is not cached on this path.
                    setAcitiveStatus(context);
                    GcmManager.getInstance().handleTokenCallback(false, "", e);
                }
            });
        }
    }

    /**
	 * 
	 * 备注:直接获取token.
	 * 
	 * @param context
	 * @param callback
	 */
    private static void directGetToken(Context context, final ISDKCallback<String> callback) {
        // Without Play services no fetch is attempted and the callback gets an error at once.
        // Every failure in this method uses code 99999.
        if (checkPlayServices(context)) {
            LogUtil.d("Firebase GcmTokenHelper directGetToken");
            try {
                // getToken runs asynchronously, so this method returns before the callback fires.
                // An unsuccessful task, or a successful one with an empty result, goes to onError.
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            LogUtil.w("Firebase Fetching FCM registration token failed: " + task.getException());
                            callback.onError(new ISDKException(99999, task.getException().getMessage()));
                            return;
                        }
                           String token = task.getResult();
                            LogUtil.d("Firebase getToken: " + token);
                            if (callback != null) {
                                if (!StringUtils.isEmpty(token)) {
                                    callback.onSuccess(token);
                                }else {
                                    callback.onError(new ISDKException(99999, "Firebase getToken is null"));
                                }
                            }
                    }
                    
                });
                // Returning here leaves the catch below for exceptions thrown while starting the
                // fetch or registering the listener, not for a failed fetch.
                return;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("CYISDK", " >> gcm token failuer: "+e.getMessage());
                callback.onError(new ISDKException(99999, "Get token failuer: "+e.getMessage()));
            }
            
        } else {
            LogUtil.w("Firebase GcmManager Device not support GoogleService and GCM");
            callback.onError(new ISDKException(99999, "Device not support GoogleService and GCM"));
        }
    }
    
    /**
	 * 
	 * 备注: 先检查本地token,没有再发起请求新的token.
	 * 
	 * @param context
	 * @param callback
	 */
    public static void getToken(final Context context, final ISDKCallback<String> callback) {
        LogUtil.d("Firebase GcmTokenHelper getToken local");
        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName()+"_preferences", Context.MODE_PRIVATE);
        String token = sharedPref.getString(QuickstartPreferences.PUSH_TOKEN, "");
        // A cached token answers at once with no network call. The callback fires before any
        // resend, so the caller never waits on the post.
        if (!StringUtils.isEmpty(token)) {
            if (callback != null) {
                callback.onSuccess(token);
            }
            // A cached token whose post failed is sent again.
            if (!sharedPref.getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true)) {
                // A missing SENT_TOKEN_TO_SERVER entry reads as true, so only a recorded failure
                // triggers this resend.
                sendRegistrationToServer(context, token);
            }
            if (!getActiveStatus(context)) {
                setAcitiveStatus(context);
            }
            return;
        } else if (!getActiveStatus(context)) {
            // not call onNewToken
            LogUtil.d("Firebase not call onNewToken");
            // With no cache and the flag unset, no fetch is made. The callback hears back only
            // when Play services are missing; otherwise it gets no call at all.
            if (!checkPlayServices(context)) {
                if (callback != null)
                    callback.onError(new ISDKException(99999, "Device not support GoogleService and GCM"));
            }
            return;
        }

        // Reached only with no cached token and the active flag already set, for example after
        // updateToken has run once.
        directGetToken(context, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
                // The caller sees the token before it is cached or posted, so a failed post does
                // not change what onSuccess received.
                sendAndSaveToken(context, result);
                if (!getActiveStatus(context)) {
                    setAcitiveStatus(context);
                }
            }

            @Override
            public void onError(ISDKException e) {
                if (callback != null) {
                    callback.onError(e);
                }
                if (!getActiveStatus(context)) {
                    setAcitiveStatus(context);
                }
            }
        });
    }

    private static void sendAndSaveToken(Context context, String token) {
        LogUtil.d("Firebase sendAndSave firbase token");
        CheckUtil.checkInit(context);
        // An empty token is neither cached nor posted. The cache is written even when no
        // registration URL is configured, and in that case the sent flag is left as it was.
        if (!StringUtils.isEmpty(token)) {
            SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName()+"_preferences", Context.MODE_PRIVATE);
            sharedPref.edit().putString(QuickstartPreferences.PUSH_TOKEN, token).apply();
            if (!StringUtils.isMetaEmpty(AppInfoUtil.getRegistPushUrl())) {
                sendRegistrationToServer(context, token);
            }
        }
    }

    /**
	 * 
	 * 备注:发送token到服务器.
	 * 
	 * @param context
	 * @param token
	 */
    public static void sendRegistrationToServer(Context context, String token) {
        LogUtil.d("Firebase send token to server");
        // Offline, the token is not sent. It stays cached and is marked unsent, so the next
        // getToken sends it.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            LogUtil.e(context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            setSentTokenToServer(context, false);
            return;
        }

        try {
            // The body carries the device ID, the token, the value from SPUtils.getCYIDSP, the app
            // key, device language, OS version and time zone. gameVersion is always sent empty.
            JSONObject params = new JSONObject();
            params.put("code", SystemUtils.getDeviceId(context));
            params.put("token", token);
            params.put("cnmaster", SPUtils.getCYIDSP(context));
            params.put("appKey", AppInfoUtil.getAppKey());
            params.put("gameVersion", "");
            params.put("lang", SystemUtils.getDeviceLanguage());
            params.put("system", "2");
            params.put("systemVersion", SystemUtils.getDeviceSystem());
            params.put("channel", "2");
            params.put("timeZone", SystemUtils.getDeviceTimeZone());
            LogUtil.e(
                    "FirebaseTokenRegistration makeReqeust: " + Thread.currentThread().toString() + "， is MT： - "
                            + (Looper.getMainLooper().getThread() == Thread.currentThread()));
            // A failed post marks the cached token unsent, so the next getToken sends it again.
            HttpUtil.post(context, AppInfoUtil.getRegistPushUrl(), "channel", params, false,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            LogUtil.d("Firebase send token to server: onStart");
                            LogUtil.e(
                                    "FirebaseTokenRegistration onStart: " + Thread.currentThread().toString()
                                            + "， is MT： - " + (Looper.getMainLooper().getThread() == Thread.currentThread()));
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
                                Throwable error) {
                            LogUtil.d("Firebase send token to server: onFailure " +statusCode);
                            setSentTokenToServer(context, false);
                            LogUtil.e(
                                    "FirebaseTokenRegistration onFailure: " + Thread.currentThread().toString()
                                            + "， is MT： - " + (Looper.getMainLooper().getThread() == Thread.currentThread()));

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            LogUtil.d("Firebase send token to server: onSuccess");
                            setSentTokenToServer(context, true);
                            LogUtil.e(
                                    "FirebaseTokenRegistration onSuccess: " + Thread.currentThread().toString()
                                            + "， is MT： - " + (Looper.getMainLooper().getThread() == Thread.currentThread()));
                        }
                    });
        } catch (Exception e) {
            // An exception while building or sending the request is only logged and leaves the
            // sent flag unchanged.
            LogUtil.e(e);
        }
    }

    /**
	 * 
	 * 备注:检查设备是否支持GooglePlayServices,GCM.
	 * 
	 * @param context
	 * @return
	 */
    private static boolean checkPlayServices(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        // Any result other than SUCCESS counts as unsupported, whether or not the user could
        // resolve it, and no resolution dialog is shown.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                LogUtil.d("device is not support gcm");
            } else {
                LogUtil.d("device is not support gcm");
            }
            return false;
        }
        LogUtil.d("device is support gcm");
        return true;
    }

    public static boolean getActiveStatus(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
        // Reads false until setAcitiveStatus has run once for this app.
        return sharedPref.getBoolean(QuickstartPreferences.FIREBASE_ACTIVE_KEY, false);
    }

    public static void setAcitiveStatus(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
        // apply() updates the in-memory value at once and writes to disk in the background, so an
        // immediately following getActiveStatus already sees true.
        sharedPref.edit().putBoolean(QuickstartPreferences.FIREBASE_ACTIVE_KEY, true).apply();
    }

    private static void setSentTokenToServer(Context context, boolean sent) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
        // Set to false both when offline and on a failed post, and to true only on an HTTP
        // success.
        sharedPref.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, sent).apply();
    }
}
