/*
 * Collects the host app's runtime configuration when constructed: mode and log switch from
 * ProviderConfig, the app's label, version name and version code from PackageManager, and the
 * CYPlatform.json asset parsed into a Param. Parsing problems are logged rather than thrown, which
 * leaves getAppKParam returning null. The landscape flag and deviceId are static and shared by
 * every instance, and configLandscape is the only thing that updates landscape. The init flag
 * starts true, and initFailed turns it off.
 */
package com.ixraro.cyisdk.core.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ixraro.cyisdk.core.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class PlatformConfig {
    private final Context context;
    private final boolean log;
    private final String appName;
    private final String appVersionName;
    private final int appVersionCode;
    private Mode mode;
    private String ip;
    public static String deviceId;
    private SdkConfig sdkConfig;
    private Param param;
    private static boolean landscape = true;
    private JSONObject pluginParam;
    private boolean init = true;

    private Param appkey_param;
    public PlatformConfig(Context context){
        this.context = context;
        // log and mode come from the content provider, with the fallbacks ProviderConfig applies
        // when it is unreachable.
        ProviderConfig providerConfig = new ProviderConfig(context);
        log = providerConfig.isLog();
        Log.d("TAG", "Log = " + log);
        mode = providerConfig.getMode();
        appName = getApplicationName(context);
        appVersionName = getAppVersionName(context);
        appVersionCode = getAppVersionCode(context);

        try {
            // Any failure here, such as a missing asset, malformed JSON or an absent required
            // Param key, ends in the catch below with appkey_param left null.
            String config_CYPlatform = inputStreamToString(context.getAssets().open("CYPlatform.json"));
            // A blank asset returns early and also leaves appkey_param null; content that is only
            // whitespace counts as blank.
            if (config_CYPlatform.trim().length() == 0){
                LogUtil.e("初始化 获取 CYPlatform.json 数据不存在");
                return;
            }
            appkey_param = new Param(new JSONObject(config_CYPlatform));
        } catch (Exception e) {
            LogUtil.e("初始化 获取 CYPlatform.json 数据异常，请与demo内 CYPlatform.json 对比");
            e.printStackTrace();
        }
    }

    public boolean isInit(){
        return this.init;
    }

    /**
     * Sets init to false; this class has no call that sets it back.
     */
    public void initFailed(){
        this.init = false;
    }

    public Context getContext() {
        return context;
    }

    public JSONObject getPluginParam() {
        return pluginParam;
    }

    public boolean isLog() {
        return log;
    }


    public String getAppName() {
        return appName;
    }


    public String getAppVersionName() {
        return appVersionName;
    }


    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getIp() {
        return ip;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Mode getMode() {
        return mode;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public Param getParam(){
        return param;
    }
    public Param getAppKParam(){
        return appkey_param;
    }
    public void attemptUpdateIp() {

    }

    private void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Updates the shared static flag from the activity's requested orientation. Only
     * SCREEN_ORIENTATION_LANDSCAPE and SENSOR_LANDSCAPE give true, so reverse landscape, user
     * landscape or unspecified give false.
     */
    public static boolean configLandscape(Activity activity){
        int orientation = activity.getRequestedOrientation();
        landscape = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        return landscape;
    }

    /**
     * Returns the static flag, which is true until configLandscape has run once.
     */
    public boolean isLandscape(){
        return landscape;
    }

    private static String getApplicationName(Context context){
        ApplicationInfo applicationInfo = null;
        PackageManager pm = null;
        try {
            pm = context.getApplicationContext().getPackageManager();
            applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException localNameNotFoundException) {
        }
        return (String) pm.getApplicationLabel(applicationInfo);
    }

    private static String getAppVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Falls back to "unKnow" when the package lookup fails.
        return packageInfo == null ? "unKnow" : packageInfo.versionName;
    }

    private static int getAppVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Falls back to 0 when the package lookup fails.
        return packageInfo == null?0:packageInfo.versionCode;
    }
    /**
     * Reads in 4096-byte chunks into memory and closes the stream in finally, even when a read
     * throws. Decoding UTF-8 once at the end keeps multi-byte characters intact when a chunk
     * boundary splits them; for example, a 10000-byte asset may arrive as 4096, 4096 and 1808
     * bytes.
     */
    private static String inputStreamToString(InputStream stream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        try {
            while((len = stream.read(buffer, 0, buffer.length)) != -1) {
                outStream.write(buffer, 0, len);
            }
        } finally {
            stream.close();
        }
        return new String(outStream.toByteArray(), "utf-8");
    }
}
