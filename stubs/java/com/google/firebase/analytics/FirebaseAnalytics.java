// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): an app
// instance id made once per install and kept in the app's preferences; events go to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public class FirebaseAnalytics {
    private static final String PREFS = "firebase_analytics_standin";
    private static FirebaseAnalytics instance;
    private final Context context;
    private boolean collectionEnabled = true;

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new FirebaseAnalytics(app);
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        // Kept only in memory here, so it is lost when the process restarts; Firebase persists
        // this setting across app sessions.
        collectionEnabled = enabled;
    }

    public Task<String> getAppInstanceId() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString("app_instance_id", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("app_instance_id", id).apply();
        }
        source.setResult(id);
        return source.getTask();
    }

    public void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            // Events only reach Logcat here; Firebase Analytics queues and uploads them.
            Log.i("FirebaseAnalytics", "Logging event: " + name + ", params: " + params);
        }
    }
}
