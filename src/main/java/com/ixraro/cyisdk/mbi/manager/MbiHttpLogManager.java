/*
 * Builds parameter sets for BI requests and hands each one to a matching static MbiHttp method.
 * getCommonParams collects the app key, a timestamp, the device id, channel, app version, OS
 * version, device name, resolution, network type and a root flag, putting "-1" in place of empty
 * values. startAction and gameEventAction add further device fields on top of that set.
 * startUinqueIdAction, sdkEventRequest and adFeedbackEventRequest build their own smaller sets.
 * The last two then copy in every entry of the caller's map. The class has no fields, so each call
 * is independent.
 */
package com.ixraro.cyisdk.mbi.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.DeviceInfoUtil;
import com.ixraro.cyisdk.mbi.http.MbiHttp;
import com.ixraro.cyisdk.mbi.util.DateUtils;
import com.ixraro.cyisdk.mbi.util.NetWorkUtils;
import com.ixraro.cyisdk.mbi.util.SPUtils;
import com.ixraro.cyisdk.mbi.util.SystemUtils;
import com.ixraro.cyisdk.network.loopj.android.http.RequestParams;

import java.util.Date;
import java.util.Map;

public class MbiHttpLogManager {

    private static RequestParams getCommonParams(Context context) {
        String appVersion = SystemUtils.getAppVersionName(context);
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = "-1";
        }
        String system = SystemUtils.getSystemVersion();
        if (TextUtils.isEmpty(system)) {
            system = "-1";
        }
        String device = SystemUtils.getProduct() + " " + SystemUtils.getModel();
        if (TextUtils.isEmpty(device)) {
            device = "-1";
        }
        int h = SystemUtils.getScreenHeightSize(context);
        int w = SystemUtils.getScreenWidthSize(context);
        // smaller side first, larger side second
        if (w <= h) {
            int tmp = w;
            w = h;
            h = tmp;
        }
        // Example: a 1080 by 2340 screen gives h=1080, w=2340 in either orientation, producing
        // "1080*2340".
        String resolution = h + "*" + w;
        if (TextUtils.isEmpty(resolution)) {
            resolution = "-1";
        }
        String network = NetWorkUtils.getNetType(context);
        if (TextUtils.isEmpty(network)) {
            network = "-1";
        }
        // Sent as the integer 1 when getRootAhth returns true, otherwise 0.
        int isJailbreak = SystemUtils.getRootAhth() ? 1 : 0;

        RequestParams params = new RequestParams();
        // Uses getAppKey, whereas startUinqueIdAction sends getBIAppKey under the same key.
        params.put("appkey", AppInfoUtil.getAppKey());
        // Formatted date string to the second; sdkEventRequest instead sends epoch milliseconds
        // under "time".
        params.put("time", DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        params.put("deviceid", SystemUtils.getDeviceId(context));
        params.put("gamechannel", AppInfoUtil.getMediaChannelID());
        params.put("gameversion", appVersion);
        // Fixed to "-1" here; sdkEventRequest sends the stored unique id under "uuid" instead.
        params.put("uuid", "-1");
        params.put("system", system);
        params.put("device", device);
        params.put("resolution", resolution);
        params.put("network", network);
        params.put("isjailbreak", isJailbreak);
        return params;
    }

    /**
     * Sends a minimal set with no device or network fields: app key, time, channel, app version,
     * protocol version and the unique id stored in SPUtils.
     */
    public static void startUinqueIdAction(Context context) {
        String appVersion = SystemUtils.getAppVersionName(context);
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = "-1";
        }

        RequestParams params = new RequestParams();
        params.put("appkey", AppInfoUtil.getBIAppKey());
        params.put("time", DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        params.put("gamechannel", AppInfoUtil.getMediaChannelID());
        params.put("gameversion", appVersion);
        // The protocol version literal "v1.89" is written separately in every builder here, so a
        // change must touch each one.
        params.put("version", "v1.89");
        params.put("uniqueid", SPUtils.getUniqueId(context));
        params.put("Clientversion", "0");
        MbiHttp.startUinqueIdRequest(context, params);

    }

    /**
     * Launch event with code "1003". It is the only builder that adds memorytotal and uniqueid on
     * top of the common params.
     */
    public static void startAction(Context context) {
        RequestParams params = getCommonParams(context);
        params.put("code", "1003");
        params.put("version", "v1.89");
        params.put("ip", DeviceInfoUtil.getInstance(context).getIP());
        params.put("timezone", SystemUtils.getDeviceTimeZone());
        params.put("memorytotal", SystemUtils.getMemoryTotalMB(context));
        params.put("language", SystemUtils.getDeviceLanguage());
        params.put("Gaid", SystemUtils.getGoogleAd_ID(context));
        params.put("Aid", SystemUtils.getAndroid_ID(context));
        params.put("app_buildtime", SystemUtils.getAppInstallTime(context));
        params.put("RadioVersion", SystemUtils.getRadioVersion());
        params.put("system_starttime", SystemUtils.getDeviceStartTime());
        params.put("system_buildTime", SystemUtils.getSystemBuildTime());
        params.put("uniqueid", SPUtils.getUniqueId(context));

        MbiHttp.startRequest(context, params);
    }

    /**
     * Same fields as startAction except memorytotal and uniqueid, with a caller-supplied event
     * code, sent through gameeventRequest.
     */
    public static void gameEventAction(Context context, String code) {
        RequestParams params = getCommonParams(context);
        params.put("code", code);
        params.put("version", "v1.89");
        params.put("ip", DeviceInfoUtil.getInstance(context).getIP());
        params.put("timezone", SystemUtils.getDeviceTimeZone());
        params.put("language", SystemUtils.getDeviceLanguage());
        params.put("Gaid", SystemUtils.getGoogleAd_ID(context));
        params.put("Aid", SystemUtils.getAndroid_ID(context));
        params.put("app_buildtime", SystemUtils.getAppInstallTime(context));
        params.put("RadioVersion", SystemUtils.getRadioVersion());
        params.put("system_starttime", SystemUtils.getDeviceStartTime());
        params.put("system_buildTime", SystemUtils.getSystemBuildTime());

        MbiHttp.gameeventRequest(context, params);

    }

    /**
     * Does not use getCommonParams. It sends channel and cmbichannel instead of gamechannel,
     * clientip instead of ip, and time as epoch milliseconds, and it has no gameversion or
     * resolution.
     */
    public static void sdkEventRequest(Context context, Map<String, String> mapParam) {
        String system = SystemUtils.getSystemVersion();
        if (TextUtils.isEmpty(system)) {
            system = "-1";
        }
        String device = SystemUtils.getProduct() + " " + SystemUtils.getModel();
        if (TextUtils.isEmpty(device)) {
            device = "-1";
        }
        String network = NetWorkUtils.getNetType(context);
        if (TextUtils.isEmpty(network)) {
            network = "-1";
        }
        int isJailbreak = SystemUtils.getRootAhth() ? 1 : 0;
        RequestParams params = new RequestParams();
        params.put("appkey", AppInfoUtil.getAppKey());
        params.put("channel", AppInfoUtil.getChannel());
        params.put("cmbichannel", AppInfoUtil.getMediaChannelID());
        params.put("version", "v1.89");
        params.put("uuid", SPUtils.getUniqueId(context));
        params.put("deviceid", SystemUtils.getDeviceId(context));
        params.put("clientip", DeviceInfoUtil.getInstance(context).getIP());
        params.put("time", System.currentTimeMillis());
        params.put("system", system);
        params.put("device", device);
        params.put("network", network);
        params.put("isjailbreak", isJailbreak);
        // Caller entries are put last, so a key such as "time" or "version" in mapParam replaces
        // the value built above. A null mapParam throws NullPointerException before any request is
        // sent.
        for (Map.Entry<String, String> entry : mapParam.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        MbiHttp.sdkEventRequest(context, params);
    }

    /**
     * Smallest event set: timestamp, app key, channel, media channel, version and device id.
     * Caller entries copied in afterwards can overwrite any of these.
     */
    public static void adFeedbackEventRequest(Context context, Map<String, String> mapParam) {
        RequestParams params = new RequestParams();
        params.put("time", DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        params.put("appkey", AppInfoUtil.getAppKey());
        params.put("channel", AppInfoUtil.getChannel());
        params.put("gamechannel", AppInfoUtil.getMediaChannelID());
        params.put("version", "v1.89");
        params.put("deviceid", SystemUtils.getDeviceId(context));
        for (Map.Entry<String, String> entry : mapParam.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        MbiHttp.adFeedbackRequest(context, params);
    }
}
