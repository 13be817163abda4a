// Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib): attribution and in-app events.
// The AppsFlyer id is made once per install and kept in the app's preferences; requests need the
// dev key given to init, and events go to the log. Listeners are answered on the main thread.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;
import java.util.Random;

/**
 * Unlike the real SDK, nothing goes over the network: each request is only logged, and it succeeds
 * exactly when a non-empty dev key is set.
 */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private String devKey;
    private boolean debugLog;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void setCustomerUserId(String id) {
        AppsFlyerProperties.getInstance().set("AppUserId", id);
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("appsflyer_standin", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", "");
        if (uid.isEmpty()) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            sp.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        if (devKey != null && !devKey.isEmpty()) {
            this.devKey = devKey;
        }
        request(context, "start", null, listener);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> values,
                         AppsFlyerRequestListener listener) {
        request(context, eventName, values, listener);
    }

    /**
     * The token goes only into a log line and is sent to no server.
     */
    public void updateServerUninstallToken(Context context, String token) {
        request(context, "uninstall token " + token, null, null);
    }

    private void request(Context context, String what, Map<String, Object> values,
                         final AppsFlyerRequestListener listener) {
        final boolean ok = devKey != null && !devKey.isEmpty();
        if (ok) {
            Log.i(TAG, what + " uid=" + getAppsFlyerUID(context)
                    + " user=" + AppsFlyerProperties.getInstance().getString("AppUserId")
                    + (values == null ? "" : " values=" + values));
        } else if (debugLog) {
            Log.d(TAG, what + " dropped: no dev key");
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (ok) {
                        listener.onSuccess();
                    } else {
                        listener.onError(-1, "No dev key: call init first");
                    }
                }
            });
        }
    }
}
