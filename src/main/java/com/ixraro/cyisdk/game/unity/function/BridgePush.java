/*
 * Relays the Firebase token, the app instance ID and incoming messages from CYISDKPlatform to
 * Unity as JSON result strings. The token request has separate success and failure callbacks. The
 * instance ID and message requests use ISDKStringCallback, whose single finish method always
 * reports FIREBASE_INSTANCEID_SUCCESS or FIREBASE_MESSAGE_RECEIVED.
 */
package com.ixraro.cyisdk.game.unity.function;

import android.app.Activity;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.OnSdkResultListener;
import com.ixraro.cyisdk.game.unity.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 推送相关
 */

public class BridgePush extends BridgeBase {

    /**
     * 获取Firebase的token(google)
     *
     * @param unityActivity
     */
    public static void getFirebaseToken(Activity unityActivity, final OnSdkResultListener callback) {
        CYISDKPlatform.getInstance().getFirebaseToken(unityActivity, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject objData = new JSONObject();
                try {
                    // The raw token is wrapped as {"firebase_token":...}. The object is then
                    // serialised and reparsed by getJsonData, which gives an equal object for
                    // data.
                    objData.put("firebase_token", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String callResult = baseCallbackResult(ResultCode.FIREBASE_TOKEN_SUCCESS, getJsonData(objData.toString()));
                callback.onResult(callResult);
            }

            @Override
            public void onError(ISDKException e) {
                String callResult = baseCallbackResult(ResultCode.FIREBASE_TOKEN_FAILED, baseError(e.getErrCode(), e.getMessage()));
                callback.onResult(callResult);
            }
        });
    }

    /**
     * 获取Firebase的InstanceID(google)
     *
     * @param unityActivity
     * @param callback
     */
    public static void getFirebaseInstanceID(Activity unityActivity, final OnSdkResultListener callback) {
        CYISDKPlatform.getInstance().getFirebaseAppInstanceID(unityActivity, new ISDKStringCallback<String>() {
            @Override
            public void finish(String result) {
                JSONObject objData = new JSONObject();
                try {
                    // Wrapped as {"firebase_instanceId":...}; there is no failure branch, so
                    // whatever string arrives is reported as a success.
                    objData.put("firebase_instanceId", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String callResult = baseCallbackResult(ResultCode.FIREBASE_INSTANCEID_SUCCESS, getJsonData(objData.toString()));
                callback.onResult(callResult);
            }
        });
    }

    /**
     * 接收Firebase消息(google)
     *
     * @param unityActivity
     */
    public static void callFirebaseMessage(Activity unityActivity, final OnSdkResultListener callback) {
        CYISDKPlatform.getInstance().callGCM(unityActivity, new ISDKStringCallback<String>() {
            @Override
            public void finish(String s) {
                // Each message string is parsed as a JSON object; empty or non-JSON text is still
                // delivered, with data set to "".
                String callResult = baseCallbackResult(ResultCode.FIREBASE_MESSAGE_RECEIVED, getJsonData(s));
                callback.onResult(callResult);
            }
        });
    }

}
