/*
 * Creates and shows ads for the bridge, with one AdManager per ad id. initAd builds a manager and
 * stores it in a static map under its adId. showAd later looks the manager up by that same id, so
 * initAd must run first for each id. Every ad event a manager reports goes to the listener given
 * at init time; showAd's listener is used only when no ad has been initialised.
 */
package com.ixraro.cyisdk.game.unity.function;

import android.app.Activity;

import com.ixraro.cyisdk.advert.AdManager;
import com.ixraro.cyisdk.core.callback.CYISDKResultCallback;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.game.unity.OnSdkResultListener;
import com.ixraro.cyisdk.game.unity.ResultCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * *****************************************************************
 * This class is for 广告接入的
 * *****************************************************************
 */
public class BridgeAd extends BridgeBase {

    /**
     * Created lazily once initAd has built a manager with a non-null activity. Initialising the
     * same adId again replaces the earlier manager.
     */
    private static Map<String, AdManager> adManagerMap;

    /**
     * 初始化广告
     *
     * @param activity
     * @param adId
     * @param callback
     */
    public static void initAd(final Activity activity, String adId, final OnSdkResultListener callback) {
        LogUtil.i("initAd() start; adId = " + adId);

        try {
            if (activity != null) {
                AdManager adManager = new AdManager(activity, adId, new CYISDKResultCallback<String>() {
                    @Override
                    public void onResult(int errCode, String message, String value) {

                        // value is parsed as JSON when possible. If parsing fails, jsonObject
                        // stays null and the raw string is sent as "result" instead.
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JSONObject jsonObjectData = new JSONObject();
                        try {
                            jsonObjectData.put("code", errCode);
                            jsonObjectData.put("message", message);
                            jsonObjectData.put("result", jsonObject == null ? value : jsonObject);
                            // AD_SUCCESS is sent for every event whatever errCode is, so the game
                            // must read "code" in the payload. For example, errCode 1 with message
                            // "x" arrives as AD_SUCCESS with {"code":1,"message":"x",...}.
                            callback.onResult(baseCallbackResult(ResultCode.AD_SUCCESS, jsonObjectData));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.e("initAd() JSONException = " + e);
                            callback.onResult(baseCallbackResult(ResultCode.AD_FAILED, e));
                        }
                    }
                });

                if (adManagerMap == null) {
                    adManagerMap = new HashMap<>();
                }
                adManagerMap.put(adId, adManager);

            } else {
                LogUtil.e("initAd() mActivity is null");
            }
        } catch (Exception e) {
            // Any exception raised while building or storing the manager is reported to the init
            // listener as AD_FAILED.
            e.printStackTrace();
            LogUtil.e("initAd() Exception = " + e);
            callback.onResult(baseCallbackResult(ResultCode.AD_FAILED, e));
        }
    }

    /**
     * 展示广告
     *
     * @param activity
     * @param adId
     * @param callback
     */
    public static void showAd(Activity activity, String adId, OnSdkResultListener callback) {
        LogUtil.i("showAd() start; adId = " + adId);

        if (activity != null) {
            if (adManagerMap != null) {
                AdManager adManager = adManagerMap.get(adId);
                // If there is no manager for this adId, or the manager cannot show an ad yet, the
                // call is silently skipped: no ad is shown and no callback is made.
                if (adManager != null && adManager.canShowAd()) {
                    adManager.showAd(activity);
                }
            } else {
                LogUtil.e("adManagerMap is null, please call the advertising initialization interface again");
                callback.onResult(baseCallbackResult(ResultCode.AD_FAILED, "adManagerMap为空，请重新调用广告初始化接口"));
            }
        } else {
            LogUtil.e("showAd() mActivity is null");
        }
    }
}
