/*
 * Sets up Firebase messaging and analytics, fetches push tokens and hands push messages to the
 * host app, all through one shared instance. initFirebabe enables messaging auto-init and
 * analytics collection, then fetches the analytics app instance id, reports it as an install
 * feedback event and passes it once to the pending init callback. init sets isInit and registers
 * the callback that PushReceiver forwards payloads to; FirebaseReceiveMsgListenerService checks
 * isInit before broadcasting. getToken stores a one-shot callback that handleTokenCallback fires
 * and clears, and fibInstanceId caches the instance id so later lookups answer at once.
 */
package com.ixraro.cyisdk.gcm.manager;

import android.content.Context;
import android.util.Log;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.DataUtils;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.gcm.helper.GcmTokenHelper;
import com.ixraro.cyisdk.gcm.receiver.PushReceiver;
import com.ixraro.cyisdk.gcm.service.FirebaseTokenRegistration;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

public class GcmManager {
    /**
     * Created eagerly when the class loads, so getInstance returns this object and its null checks
     * do not create another.
     */
    private static GcmManager instance = new GcmManager();
    /**
     * Pending token callback set by getToken; handleTokenCallback calls it once and then nulls it,
     * so a second result for the same request is dropped.
     */
    public ISDKCallback<String> mTokenCallback;// 回调接口
    private static PushReceiver pushReceiver;
    /**
     * One-shot receiver for the instance id result; syncInitListener clears it after the first
     * call, so only the first of the success or failure paths reaches the caller.
     */
    private ISDKStringCallback<String> mInitCallback;
    public static boolean isActive = false;
    /**
     * Read by FirebaseReceiveMsgListenerService: a message is broadcast to PushReceiver only while
     * this is true and the app is in the foreground, otherwise it becomes a system notification.
     */
    public boolean isInit = false;
    public boolean isInitFirebase = false;
    /**
     * Cached analytics app instance id; empty means not fetched yet, so a failed fetch leaves it
     * empty and the next call asks Firebase again.
     */
    private String fibInstanceId = "";

    public static GcmManager getInstance() {
        if (null == instance) {
            synchronized (GcmManager.class) {
                if (null == instance)
                    instance = new GcmManager();
            }
        }
        return instance;
    }

    public void onDestory(Context context) {
        try {
            // Clearing this makes later foreground messages fall back to notifications instead of
            // broadcasts.
            isInit = false;
        } catch (IllegalArgumentException e) {
            Log.d("GCM", "onDestory pushReceiver exception");
        }
    }

    public void onPause(Context context) {

    }

    public void onResume(Context context) {

    }

    /**
     * If the first setup attempt throws, FirebaseApp is initialized explicitly and setup retried;
     * if the retry throws too, the init callback gets an empty string so the caller is not left
     * waiting.
     */
    public void initFirebabe(Context context, ISDKStringCallback<String> listener) {
        this.mInitCallback = listener;
        try {
            initFireBaseSDK(context);
        } catch (Exception e) {
            try {
                FirebaseApp.initializeApp(context);
                initFireBaseSDK(context);
            } catch (Exception ex) {
                e.printStackTrace();
                syncInitListener("");
            }
            e.printStackTrace();
        }
    }

    private void initFireBaseSDK(Context context) throws Exception {
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(true);

        LogUtil.d("Firebase GcmManager initFirebabe");
        // A token is requested here only when GcmTokenHelper.getActiveStatus returns false, and
        // the null callback means its result is not reported back.
        if (!GcmTokenHelper.getActiveStatus(context))
            GcmTokenHelper.getToken(context, null);
        // The id, or an empty string on failure, is sent as an install feedback event with the
        // CyId from AccountManager.isdk_accountInfo before it is passed to the init callback.
        getFirebaseInstanceId(context, new ISDKStringCallback<String>() {
            @Override
            public void finish(String result) {
                MBILogManager.sendFeedbackEvent(context, "install", "fib", result, AccountManager.isdk_accountInfo.getCyId(), DataUtils.jsonStringFromBundle(null));
                syncInitListener(result);
            }
        });
        // Set only after every step above returns without throwing; the instance id request may
        // still be pending at this point.
        isInitFirebase = true;
    }

    /**
     * Besides enabling the broadcast path, this also sends any delivery reply that
     * FirebaseTokenRegistration left pending in preferences.
     */
    public void init(Context context, ISDKStringCallback<String> callback) {

        isInit = true;
        PushReceiver.setReceiverCallback(callback);
        FirebaseTokenRegistration.replyServer(context);
    }

    /**
     * A newer call replaces any callback still waiting, so only the latest caller hears the
     * result.
     */
    public void getToken(Context context, ISDKCallback<String> callback) {
        mTokenCallback = callback;
        GcmTokenHelper.getToken(context, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleTokenCallback(true, result, null);
            }

            @Override
            public void onError(ISDKException exception) {
                LogUtil.d("GcmManager " + exception.toString());
                handleTokenCallback(false, "", exception);
            }
        });
    }

    /**
     * Answers synchronously from the cache when an id is known; otherwise the callback runs when
     * the task completes, with an empty string on failure, and a success fills the cache.
     */
    public void getFirebaseInstanceId(Context context, ISDKStringCallback<String> callback) {
        if (!StringUtils.isEmpty(fibInstanceId)) {
            if (callback != null) {
                callback.finish(fibInstanceId);
            }
            return;
        }
        FirebaseAnalytics.getInstance(context).getAppInstanceId()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (task.isSuccessful()) {
                            // Task completed successfully
                            fibInstanceId = task.getResult();
                            LogUtil.d("getFirebaseInstanceId success: " + fibInstanceId);
                            if (callback != null) {
                                callback.finish(fibInstanceId);
                            }
                        } else {
                            // Task failed with an exception
                            if (callback != null) {
                                callback.finish("");
                            }
                        }
                    }
                });
    }

    /**
     * 处理获取Token后的回调
     *
     * @param isSuccess  是否获取Token成功
     * @param token      获取到的token
     * @param exceptionI 遇到的异常
     */
    public void handleTokenCallback(boolean isSuccess, String token,
                                    ISDKException exceptionI) {
        // Checking and clearing under the manager's lock means two results arriving together
        // invoke the stored callback at most once.
        synchronized (this) {
            if (null != mTokenCallback) {
                if (isSuccess) {
                    mTokenCallback.onSuccess(token);
                } else {
                    mTokenCallback.onError(exceptionI);
                }
                mTokenCallback = null;
            }
        }
    }

    /**
     * Same one-shot pattern as handleTokenCallback, applied to the init callback.
     */
    private void syncInitListener(String msg) {
        synchronized (this) {
            if (null != mInitCallback) {
                mInitCallback.finish(msg);
                mInitCallback = null;
            }
        }
    }
}
