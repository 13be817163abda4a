// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger: keeps each app event, with its
// value and parameters, in the local Facebook service's event list.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.internal.LocalFacebook;

import org.json.JSONException;
import org.json.JSONObject;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    /**
     * The context is unused in this stub.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        log(eventName, null, null);
    }

    public void logEvent(String eventName, double valueToSum) {
        log(eventName, valueToSum, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        log(eventName, null, parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        log(eventName, valueToSum, parameters);
    }

    private void log(String eventName, Double valueToSum, Bundle parameters) {
        JSONObject event = new JSONObject();
        try {
            event.put("_eventName", eventName);
            if (valueToSum != null) {
                event.put("_valueToSum", valueToSum.doubleValue());
            }
            if (parameters != null) {
                for (String key : parameters.keySet()) {
                    event.put(key, String.valueOf(parameters.get(key)));
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // Events stay in this in-memory list here, instead of being batched and sent to Facebook
        // as the SDK does.
        LocalFacebook.events.add(event);
        Log.d("AppEventsLogger", event.toString());
    }
}
