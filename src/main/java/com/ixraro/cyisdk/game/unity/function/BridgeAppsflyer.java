/*
 * Forwards AppsFlyer tracking events from the game to CYAppsFlyer and returns the AppsFlyer id.
 * Each event method takes its parameters as a JSON object string, which getMap flattens into a map
 * of string values before the call. Only getAppsFlyerUID reports back through a listener. No state
 * is kept between calls.
 */
package com.ixraro.cyisdk.game.unity.function;

import android.app.Activity;

import com.ixraro.cyisdk.appsflyer.CYAppsFlyer;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.game.unity.OnSdkResultListener;
import com.ixraro.cyisdk.game.unity.ResultCode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * *****************************************************************
 * This class is being related to Appsflyerの
 * *****************************************************************
 */
public class BridgeAppsflyer extends BridgeBase {

    /**
     * 获取第三方唯一标识
     *
     * @param activity
     * @param callback
     */
    public static void getAppsFlyerUID(Activity activity, OnSdkResultListener callback) {
        // The id is wrapped as {"appsflyer_uid": ...} and always reported as
        // APPSFLYER_UID_SUCCESS. A failure in put is only printed, and the object is still sent.
        String appsFlyerUID = CYAppsFlyer.getAppsFlyerId(activity);
        JSONObject json = new JSONObject();
        try {
            json.put("appsflyer_uid", appsFlyerUID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(baseCallbackResult(ResultCode.APPSFLYER_UID_SUCCESS, getJsonData(json.toString())));
    }

    /**
     * 完成注册的事件
     *
     * @param activity
     * @param json
     */
    public static void appsflyerEventCompleteRegistration(Activity activity, String json) {
        LogUtil.i("appsflyerEventCompleteRegistration() start; json = " + json);

        CYAppsFlyer.appsflyerEventCompleteRegistration(activity, getMap(json));
    }

    /**
     * 登录事件
     *
     * @param activity
     * @param json
     */
    public static void appsflyerEventLogin(Activity activity, String json) {
        LogUtil.i("appsflyerEventLogin() start; json = " + json);

        CYAppsFlyer.appsflyerEventLogin(activity, getMap(json));
    }

    /**
     * 等级实现事件
     *
     * @param activity
     * @param json
     */
    public static void appsflyerEventLevelAchieved(Activity activity, String json) {
        LogUtil.i("appsflyerEventLevelAchieved() start; json = " + json);

        CYAppsFlyer.appsflyerEventLevelAchieved(activity, getMap(json));
    }

    /**
     * 成就解锁事件
     *
     * @param activity
     * @param json
     */
    public static void appsflyerEventAchievementUnlocked(Activity activity, String json) {
        LogUtil.i("appsflyerEventAchievementUnlocked() start; json = " + json);

        CYAppsFlyer.appsflyerEventAchievementUnlocked(activity, getMap(json));
    }

    /**
     * 新手引导结束
     *
     * @param activity
     * @param json
     */
    public static void appsflyerEventTutorialCompletion(Activity activity, String json) {
        LogUtil.i("appsflyerEventTutorialCompletion() start; json = " + json);

        CYAppsFlyer.appsflyerEventTutorialCompletion(activity, getMap(json));
    }

    /**
     * 开始支付
     *
     * @param activity
     * @param json
     */
    public static void appsflyerEventStartPurchase(Activity activity, String json) {
        LogUtil.i("appsflyerEventStartPurchase() start; json = " + json);

        CYAppsFlyer.appsflyerEventStartPurchase(activity, getMap(json));
    }

    /**
     * 完成支付
     *
     * @param activity
     * @param price
     * @param json
     */
    public static void appsflyerEventPurchaseCompletion(Activity activity, String price, String json) {
        LogUtil.i("appsflyerEventPurchaseCompletion() start; price = " + price + ", json = " + json);

        // price is passed through as the given string, separately from the parsed JSON parameters.
        CYAppsFlyer.appsflyerEventPurchaseCompletion(activity, price, getMap(json));
    }

    /**
     * 自定义事件
     *
     * @param activity
     * @param eventName
     * @param json
     */

    public static void appsflyerCustomEvent(Activity activity, String eventName, String json) {
        LogUtil.i("appsflyerCustomEvent() start; eventName = " + eventName + ", json = " + json);

        // eventName is passed unchanged as the event name, alongside the parsed parameters.
        CYAppsFlyer.appsflyerCustomEvent(activity, eventName, getMap(json));
    }

    /**
     * Flattens one level of a JSON object into a map, storing each value as its optString text.
     * For example, {"level":5,"tags":["a"]} gives level→"5" and tags→"[\"a\"]". Nested objects and
     * arrays are kept as text, not expanded.
     */
    private static Map<String, Object> getMap(String str) {
        Map<String, Object> map = new HashMap<>();
        try {
            // If str is not a JSON object, the exception is logged and an empty map is returned,
            // so the event is still sent, just with no parameters.
            JSONObject jsonObject = new JSONObject(str);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.optString(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("getMap() JSONException = " + e);
        }

        return map;
    }
}
