/*
 * Starts the AppsFlyer attribution SDK for this plugin and reports game events both to AppsFlyer
 * and to the MBI feedback log. Each static event helper passes a fixed event name to
 * appsflyerCustomEvent. That method adds the stored cyid to the parameters, logs the event with
 * AppsFlyer asynchronously, and then sends the same parameters as JSON to MBILogManager with the
 * AppsFlyer UID. initPlugin is the only place the SDK is initialised and started, so the static
 * helpers rely on it having run. onFirebaseNewToken forwards push tokens to AppsFlyer.
 */
package com.ixraro.cyisdk.appsflyer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.plugin.CYPluginModule;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CYAppsFlyer extends CYPluginModule {

    public CYAppsFlyer(Context context, ISDKCallback<String> callback) {
        super(context, callback);
    }

    public static void appsflyerEventCompleteRegistration(Context context, Map<String, Object> map) {
        appsflyerCustomEvent(context, "af_complete_registration", map);
    }

    public static void appsflyerEventLogin(Context context, Map<String, Object> map) {
        appsflyerCustomEvent(context, "af_login", map);
    }

    public static void appsflyerEventLevelAchieved(Context context, Map<String, Object> map) {
        appsflyerCustomEvent(context, "af_level_achieved", map);
    }

    public static void appsflyerEventAchievementUnlocked(Context context, Map<String, Object> map) {
        appsflyerCustomEvent(context, "af_achievement_unlocked", map);
    }

    public static void appsflyerEventTutorialCompletion(Context context, Map<String, Object> map) {
        appsflyerCustomEvent(context, "af_tutorial_completion", map);
    }

    public static void appsflyerEventStartPurchase(Context context, Map<String, Object> map) {
        appsflyerCustomEvent(context, "af_add_to_wishlist", map);
    }

    /**
     * A price that is not numeric logs an error and drops the event. For example, "4.99" parses to
     * 4.99f and is widened to the double 4.989999771118164, so af_revenue carries float rounding.
     */
    public static void appsflyerEventPurchaseCompletion(Context context, String price, Map<String, Object> map) {
        float payMount;
        try {
            payMount = Float.parseFloat(price);
        } catch (NumberFormatException e) {
            LogUtil.e("appsflyerEventPurchaseCompletion error：price format error");
            e.printStackTrace();
            return;
        }
        // Writes into the caller's own map, so the caller sees af_revenue afterwards.
        map.put("af_revenue", (double) payMount);
        appsflyerCustomEvent(context, "af_purchase", map);
    }

    public static void appsflyerCustomEvent(final Context context, final String eventName, Map<String, Object> map) {
        if (context == null) {
            Log.e("CYAppsFlyer", "context is null, please check!!!");
            return;
        }
        // When map is non-null, the same object comes back with cyid added, so the caller's map is
        // changed. A null map is replaced by a new HashMap.
        Map<String, Object> map1 = customAppsFlyerParams(context, map);

        // The AppsFlyer result arrives later through the listener and is only logged. The MBI send
        // below does not wait for it.
        AppsFlyerLib.getInstance().logEvent(context, eventName, map1, new AppsFlyerRequestListener() {
                    @Override
                    public void onSuccess() {
                        LogUtil.d("AppsFlyer log event " + eventName + " success");
                    }

                    @Override
                    public void onError(int i, String s) {
                        LogUtil.e("AppsFlyer log event failure, error code: " + i + ", error message: " + s);
                    }
                });

        // Any failure in the JSON conversion or the MBI send is only logged, so callers never see
        // it.
        try {
            JSONObject params = new JSONObject(map1);
            MBILogManager.sendFeedbackEvent(context, eventName, "af",
                    getAppsFlyerId(context), SPUtils.getCYIDSP(context),
                    params.toString());
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }

    }

    /**
     * Returns "" rather than null while AppsFlyer has no UID yet, so the MBI log always gets a
     * string.
     */
    public static String getAppsFlyerId(Context context) {
        String afid = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        if (afid == null) afid = "";
        return afid;
    }

    private static Map<String, Object> customAppsFlyerParams(final Context context, Map<String, Object> map) {
        if (map == null)
            map = new HashMap<>();
        // An empty but non-null cyid is still added under "cyid".
        if (SPUtils.getCYIDSP(context) != null) {
            map.put("cyid", SPUtils.getCYIDSP(context));
        }
        return map;
    }

    @Override
    public void initPlugin() {
        LogUtil.d("AppsFlyerLib init start");
        // Debug logging is enabled only when the debug mode is exactly "1".
        if ("1".equals(AppInfoUtil.getDebugMode()))
            AppsFlyerLib.getInstance().setDebugLog(true);
        // init runs before the AppUserId check and start, so a fallback customer user id is set
        // between init and start.
        AppsFlyerLib.getInstance().init(AppInfoUtil.getAppsFlyerDevkey(), null, getContext());
        // 未设置 CustomerUserId 时使用设备 ID
        if (StringUtils.isEmpty(AppsFlyerProperties.getInstance().getString("AppUserId"))){
            AppsFlyerLib.getInstance().setCustomerUserId(SystemUtils.getMBIDeviceId(getContext()));
        }
        // The start result is only logged, and initialisation continues without waiting for it.
        AppsFlyerLib.getInstance().start(getContext(), AppInfoUtil.getAppsFlyerDevkey(), new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                LogUtil.e("AppsFlyer start success");
            }

            @Override
            public void onError(int i, String s) {
                LogUtil.e("AppsFlyer start error: " + i + ", msg: " + s);
            }
        });

        // An "install" feedback is sent on every initPlugin call, with the parameters "{}". The
        // AppsFlyer UID may still be "" at this point.
        try {
            JSONObject params = new JSONObject();
            MBILogManager.sendFeedbackEvent(getContext(), "install", "af",
                    getAppsFlyerId(getContext()), SPUtils.getCYIDSP(getContext()),
                    params.toString());
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    @Override
    public void onFirebaseNewToken(String token) {
        LogUtil.d("CYAppsFlyer onFirebaseNewToken " + token);
        // Passes the application context rather than the plugin context.
        AppsFlyerLib.getInstance().updateServerUninstallToken(getContext().getApplicationContext(), token);
    }
}
