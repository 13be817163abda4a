/*
 * Shared helpers that every bridge class extends to build the JSON strings sent back to Unity.
 * baseCallbackResult wraps a ResultCode's code and message plus a data payload into one object.
 * baseError builds the failure payload, and getJsonData builds the success payload from an SDK
 * result string.
 */
package com.ixraro.cyisdk.game.unity.function;

import android.text.TextUtils;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.game.unity.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc Base相关
 */

public class BridgeBase {

    /**
     * The result has the shape {"state_code":...,"message":...,"data":...}; a null payload becomes
     * "" so the data key is always present.
     */
    public static String baseCallbackResult(ResultCode resultCode, Object jsonData) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("state_code", resultCode.getCode());
            jsonObject.put("message", resultCode.getMessage());
            jsonObject.put("data", (jsonData == null ? "" : jsonData));
            LogUtil.i("baseCallbackResult = " + jsonObject.toString());
        } catch (Exception e) {
            LogUtil.e("baseCallbackResult Exception = " + e);
        }
        return jsonObject.toString();
    }

    /**
     * Produces the payload {"err_code":...,"message":...} that failure paths place under data.
     */
    public static JSONObject baseError(int errCode, String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("err_code", errCode);
            jsonObject.put("message", message);
            LogUtil.i("baseError = " + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("baseError Exception = " + e);
        }
        return jsonObject;
    }

    /**
     * Empty or unparseable text gives null, which baseCallbackResult then turns into an
     * empty-string data field.
     */
    public static JSONObject getJsonData(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                return null;
            }else {
                return new JSONObject(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("getJsonData Exception = " + e);
        }
        return null;
    }

}
