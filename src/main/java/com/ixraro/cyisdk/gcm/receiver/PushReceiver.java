/*
 * Turns the push broadcast sent by FirebaseReceiveMsgListenerService into a JSON string and passes
 * it to the callback that GcmManager.init registered. The callback is held in a static field, so
 * every receiver instance delivers to the same one.
 */
package com.ixraro.cyisdk.gcm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
    private static PushReceiver instance = new PushReceiver();
    private static ISDKStringCallback gcmCallback;

    public static PushReceiver getInstance() {
        if (null == instance) {
            synchronized (PushReceiver.class) {
                if (null == instance)
                    instance = new PushReceiver();
            }
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("PushReceiver send msg to app");
        Log.d("ISDK", "send msg to app");
        // With no callback registered the broadcast is dropped.
        if (gcmCallback != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Absent extras are null, and JSONObject.put with a null value removes the key, so
                // msg, title or type can be missing; uid is added only when non-empty.
                jsonObject.put("msg", intent.getStringExtra("msg"));
                jsonObject.put("title", intent.getStringExtra("title"));
                jsonObject.put("type", intent.getStringExtra("type"));
                if (!StringUtils.isEmpty(intent.getStringExtra("uid"))) {
                    jsonObject.put("uid", intent.getStringExtra("uid"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent even if a put failed, so the callback may get a partial object.
            gcmCallback.finish(jsonObject.toString());
        }
    }

    /**
     * The last callback set replaces earlier ones, and passing null turns delivery off.
     */
    public static void setReceiverCallback(ISDKStringCallback callback) {
        gcmCallback = callback;
    }
}
