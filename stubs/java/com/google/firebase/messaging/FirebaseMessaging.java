// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging): the
// registration token. A token is made once per install (kept in the app's preferences) when
// auto-init is on or a token is asked for; like the real service, a new token is then handed to
// the app's service declared for com.google.firebase.MESSAGING_EVENT through onNewToken.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {
    private static final String PREFS = "firebase_messaging_standin";
    private static FirebaseMessaging instance;
    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseMessaging getInstance() {
        Context app = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new FirebaseMessaging(app);
        }
        return instance;
    }

    /**
     * Passing false does nothing here and nothing is stored; Firebase persists the auto-init flag
     * across restarts.
     */
    public void setAutoInitEnabled(boolean enable) {
        if (enable) {
            token();
        }
    }

    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        source.setResult(token());
        return source.getTask();
    }

    private synchronized String token() {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        if (token.isEmpty()) {
            // The token is a random UUID made on the device; Firebase obtains the registration
            // token from the FCM backend.
            token = UUID.randomUUID().toString();
            sp.edit().putString("token", token).apply();
            final String newToken = token;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliverNewToken(newToken);
                }
            });
        }
        return token;
    }

    private void deliverNewToken(String token) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            try {
                FirebaseMessagingService service =
                        (FirebaseMessagingService) Class.forName(info.serviceInfo.name).newInstance();
                service.attach(context);
                service.onCreate();
                service.onNewToken(token);
                service.onDestroy();
                return;
            } catch (Exception e) {
                Log.e("FirebaseMessaging", "cannot hand the new token to " + info.serviceInfo.name, e);
            }
        }
    }
}
