/*
 * Loads app configuration from the CYPlatform.json asset into a static Param and pairs it with the
 * environment mode and log flag taken from ProviderConfig. One of the init overloads must run
 * first. Before that, or after a failed parse, getters that read the configuration return empty
 * strings, false, 0 or built-in defaults. URL getters choose by releaseType between configured
 * release hosts, configured debug hosts and built-in hosts, and ALPHA and BETA prefer debug
 * addresses when those are set. The remaining getters read manifest meta-data or package info, or
 * return fixed class names.
 */
package com.ixraro.cyisdk.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixraro.cyisdk.core.config.Param;
import com.ixraro.cyisdk.core.config.ProviderConfig;
import com.ixraro.cyisdk.core.constant.AppInfoConstants;
import com.ixraro.cyisdk.core.constant.HttpConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppInfoUtil {
    /**
     * Parsed configuration shared by the getters; it is null until an init call parses the asset,
     * so getters that read it test for null first.
     */
    private static Param param;

    // 0 为正式环境，1 和 2 使用测试地址
    private static int  releaseType;

    public static int getReleaseType() {
        return releaseType;
    }

    /**
     * "1" when ProviderConfig enables logging, "0" otherwise, and "0" before any init.
     */
    private static String debugMode = "0";

    /**
     * Application context kept by init and used by getMetaData; while it is null, getMetaData's
     * call throws a NullPointerException, which its RuntimeException handler turns into "".
     */
    private static Context applicationContext;

    /**
     * Synchronized on the class so concurrent init calls cannot interleave writes to the shared
     * fields; the application context is kept instead of the given one, so a passed Activity is
     * not retained.
     */
    public synchronized static void init(Context context) {
        applicationContext = context.getApplicationContext();


        // A missing or malformed asset is only logged: param keeps its earlier value, which is
        // null on a first call, and the ProviderConfig steps below still run.
        try {
            String stringJson = inputStreamToString(context.getAssets().open("CYPlatform.json"));
            JSONObject configJson = new JSONObject(stringJson);
            param = new Param(configJson);
        } catch (Exception e) {
            Log.e("Init", "InitUtil init:CYPlatform.json error:" + e.toString());
            e.printStackTrace();
        }
        // releaseType becomes the ProviderConfig mode code, which the URL getters compare with the
        // AppInfoConstants types.
        ProviderConfig providerConfig = new ProviderConfig(context);
        releaseType = providerConfig.getMode().getCode();
        debugMode = providerConfig.isLog() ? "1" : "0";
        Log.e("Init", "InitUtil init:releaseType:" + releaseType + " ,debugMode:" + debugMode);
    }

    public static boolean getIsTakeOverCodeLogin() {
        if (param != null) {
            return param.getIs_takeOverCode_login();
        }
        return false;
    }

    /*
     渠道参数 is_korea_process 为 true 且当前系统语言为韩语时返回 true
     */
    public static boolean getIsKoreanProcess() {
        if (param != null) {
            //当前系统语言是否为韩语
            String language = SystemUtils.getDeviceLanguage();
            // Matching by prefix accepts both a bare ko and a region form such as ko-KR.
            boolean isKo = language.startsWith("ko");
            // Both conditions must hold, so the channel flag alone gives false on a device whose
            // language is not Korean.
            return param.getIs_korea_process() && isKo;
        }
        return false;
    }

    public static String getChannel() {
        if (param != null) {
            return param.getChannelId();
        }
        return "";
    }

    public static String getCmbiChannelId() {
        if (param != null) {
            return param.getCmbiChannelId();
        }
        return "";
    }
    public static String getAppRegion() {
        if (param != null) {
            return param.getAppRegion();
        }
        return "";
    }

    /**
     * Returns at most three configured vertical login types in config order; with no config or no
     * array it falls back to facebook and google.
     */
    public static ArrayList<String> getVerticalLoginTypes(){
        ArrayList<String> loginList = new ArrayList<>();
        if (param != null) {
            JSONArray types = param.getVerticalLoginTypes();
            if(types!=null){
                try{
                    for(int i=0;i<types.length();i++){
                        loginList.add(types.getString(i));
                        // Stops after the third entry, so a configured ["a","b","c","d"] yields
                        // [a, b, c].
                        if(loginList.size()>=3){
                            break;
                        }
                    }

                }catch (Exception e){
                    // If reading an element throws, the entries already added are dropped and the
                    // whole list becomes the defaults.
                    loginList.clear();
                    loginList.add("facebook");
                    loginList.add("google");
                }
                // A configured but empty array returns an empty list rather than the defaults.
                return loginList;
            }
        }
        loginList.add("facebook");
        loginList.add("google");
        return loginList;
    }

    /**
     * Follows the same rules as getVerticalLoginTypes, with guest and jianguo as the defaults.
     */
    public static ArrayList<String> getHorizontalLoginTypes(){
        ArrayList<String> loginList = new ArrayList<>();
        if (param != null) {
            JSONArray types = param.getHorizontalLoginTypes();
            if(types!=null){
                try{
                    for(int i=0;i<types.length();i++){
                        loginList.add(types.getString(i));
                        if(loginList.size()>=3){
                            break;
                        }
                    }
                }catch (Exception e){
                    loginList.clear();
                    loginList.add("guest");
                    loginList.add("jianguo");
                }
                return loginList;
            }
        }
        loginList.add("guest");
        loginList.add("jianguo");
        return loginList;
    }

    /**
     * Runs the same steps as init(Context) and also reads releaseType from the bundle, defaulting
     * to PRODUCTION_TYPE.
     */
    public synchronized static void init(Context context, Bundle bundle) {
        applicationContext = context.getApplicationContext();
        try {
            String stringJson = inputStreamToString(context.getAssets().open("CYPlatform.json"));
            JSONObject configJson = new JSONObject(stringJson);
            param = new Param(configJson);
            // Reached only when the asset parses; a null bundle throws here and is logged like a
            // parse error.
            releaseType = bundle.getInt("releaseType", AppInfoConstants.PRODUCTION_TYPE);
        } catch (Exception e) {
            Log.e("Init", "InitUtil init:CYPlatform.json error:" + e.toString());
            e.printStackTrace();
        }

        // releaseType is assigned again here from the ProviderConfig mode, so after this overload
        // returns it holds the provider code, just as with init(Context).
        ProviderConfig providerConfig = new ProviderConfig(context);
        releaseType = providerConfig.getMode().getCode();
        debugMode = providerConfig.isLog() ? "1" : "0";
        Log.e("Init", "InitUtil init:releaseType:" + releaseType + " ,debugMode:" + debugMode);
    }

    public static String getDebugMode() {
        return debugMode;
    }

    /**
     * Logs when called before a successful init.
     */
    public static String getAppId() {
        if (param != null) {
            return param.getAppId();
        }
        Log.e("Init", "init exception appId is null.");
        return "";
    }

    public static String getBIAppKey() {
        if (param != null) {
            return param.getBIAppKey();
        }
        return "";

    }

    public static String getAppKey() {
        if (param != null) {
            return param.getAppKey();
        }
        return "";
    }

    public static String getAppSecret() {
        if (param != null) {
            return param.getAppSecret();
        }
        return "";
    }

    /**
     * Uses the configured billing hosts only when a non-empty release URL exists. ALPHA and BETA
     * then take the debug URL if it is non-empty, so with an empty debug URL every type gets the
     * release URL.
     */
    public static String getBaseUrlBilling() {
        if (param != null && param.getBilling_release_url() != null
                && param.getBilling_release_url().length() > 0) {
            String debugUrl = param.getBilling_debug_url();
            String releaseUrl = param.getBilling_release_url();
            switch (releaseType) {
                case AppInfoConstants.ALPHA_TYPE:
                case AppInfoConstants.BETA_TYPE:
                    if (debugUrl != null && debugUrl.length() > 0) {
                        return debugUrl;
                    } else {
                        return releaseUrl;
                    }
                default:
                    return releaseUrl;
            }
        } else {
            // With no configured release URL, ALPHA and BETA get the built-in test host and every
            // other type gets the built-in production host.
            switch (releaseType) {
                case AppInfoConstants.ALPHA_TYPE:
                case AppInfoConstants.BETA_TYPE:
                    return "https://tnsdk.sdkhost.example";
                default:
                    return "https://nsdk.sdkhost.example";
            }
        }
    }

    /**
     * Makes the same host choice as getBaseUrlBilling and appends HttpConstants.URL_PROD_BILLING;
     * PRODUCTION_TYPE and unknown types both take the release URL.
     */
    public static String getUrlBilling() {
        if (param != null && param.getBilling_release_url() != null
                && param.getBilling_release_url().length() > 0) {
            String debugUrl = param.getBilling_debug_url();
            String releaseUrl = param.getBilling_release_url();
            switch (releaseType) {
                case AppInfoConstants.PRODUCTION_TYPE:
                    return releaseUrl + HttpConstants.URL_PROD_BILLING;
                case AppInfoConstants.ALPHA_TYPE:
                    if (debugUrl != null && debugUrl.length() > 0) {
                        return debugUrl + HttpConstants.URL_PROD_BILLING;
                    } else {
                        return releaseUrl + HttpConstants.URL_PROD_BILLING;
                    }
                case AppInfoConstants.BETA_TYPE:
                    if (debugUrl != null && debugUrl.length() > 0) {
                        return debugUrl + HttpConstants.URL_PROD_BILLING;
                    } else {
                        return releaseUrl + HttpConstants.URL_PROD_BILLING;
                    }
                default:
                    return releaseUrl + HttpConstants.URL_PROD_BILLING;
            }
        } else {
            // Built-in hosts plus the billing path; for example, BETA_TYPE gives the test host
            // followed by URL_PROD_BILLING.
            switch (releaseType) {
                case AppInfoConstants.PRODUCTION_TYPE:
                    return "https://nsdk.sdkhost.example" + HttpConstants.URL_PROD_BILLING;
                case AppInfoConstants.ALPHA_TYPE:
                    return "https://tnsdk.sdkhost.example" + HttpConstants.URL_PROD_BILLING;
                case AppInfoConstants.BETA_TYPE:
                    return "https://tnsdk.sdkhost.example" + HttpConstants.URL_PROD_BILLING;
                default:
                    return "https://nsdk.sdkhost.example" + HttpConstants.URL_PROD_BILLING;
            }
        }
    }

    /**
     * Chooses the account host by the same rules as getBaseUrlBilling, except that the release URL
     * is checked with equals("") rather than length; a non-empty debug URL wins only for ALPHA and
     * BETA.
     */
    public static String getBaseUrlUser() {
        if (param != null && param.getAccount_release_url() != null
                && !param.getAccount_release_url().equals("")) {
            switch (releaseType) {
                case AppInfoConstants.PRODUCTION_TYPE:
                    return param.getAccount_release_url();
                case AppInfoConstants.ALPHA_TYPE:
                    if (param.getAccount_debug_url() != null && param.getAccount_debug_url().length() > 0) {
                        return param.getAccount_debug_url();
                    } else {
                        return param.getAccount_release_url();
                    }
                case AppInfoConstants.BETA_TYPE:
                    if (param.getAccount_debug_url() != null && param.getAccount_debug_url().length() > 0) {
                        return param.getAccount_debug_url();
                    } else {
                        return param.getAccount_release_url();
                    }
                default:
                    return param.getAccount_release_url();

            }
        } else {
            // Built-in account hosts: the test host for ALPHA and BETA, and the production host
            // otherwise.
            switch (releaseType) {
                case AppInfoConstants.PRODUCTION_TYPE:
                    return "https://i.sdkhost.example";
                case AppInfoConstants.ALPHA_TYPE:
                    return "https://t-i.sdkhost.example";
                case AppInfoConstants.BETA_TYPE:
                    return "https://t-i.sdkhost.example";
                default:
                    return "https://i.sdkhost.example";
            }
        }
    }

    /**
     * Makes the same host choice as getBaseUrlUser and appends
     * HttpConstants.URL_PROD_ACCOUNT_FOREIGN in every branch.
     */
    public static String getUrlUser() {
        if (param != null && param.getAccount_release_url() != null
                && !param.getAccount_release_url().equals("")) {
            switch (releaseType) {
                case AppInfoConstants.PRODUCTION_TYPE:
                    return param.getAccount_release_url() + HttpConstants.URL_PROD_ACCOUNT_FOREIGN;
                case AppInfoConstants.ALPHA_TYPE:
                    if (param.getAccount_debug_url() != null && param.getAccount_debug_url().length() > 0) {
                        return param.getAccount_debug_url() + HttpConstants.URL_PROD_ACCOUNT_FOREIGN;
                    } else {
                        return param.getAccount_release_url() + HttpConstants.URL_PROD_ACCOUNT_FOREIGN;
                    }
                case AppInfoConstants.BETA_TYPE:
                    if (param.getAccount_debug_url() != null && param.getAccount_debug_url().length() > 0) {
                        return param.getAccount_debug_url() + HttpConstants.URL_PROD_ACCOUNT_FOREIGN;
                    } else {
                        return param.getAccount_release_url() + HttpConstants.URL_PROD_ACCOUNT_FOREIGN;
                    }
                default:
                    return param.getAccount_release_url() + HttpConstants.URL_PROD_ACCOUNT_FOREIGN;

            }
        } else {
            switch (releaseType) {
                case AppInfoConstants.PRODUCTION_TYPE:
                    return "https://i.sdkhost.example" + HttpConstants.URL_PROD_ACCOUNT_FOREIGN;
                case AppInfoConstants.ALPHA_TYPE:
                    return "https://t-i.sdkhost.example" + HttpConstants.URL_PROD_ACCOUNT_FOREIGN;
                case AppInfoConstants.BETA_TYPE:
                    return "https://t-i.sdkhost.example" + HttpConstants.URL_PROD_ACCOUNT_FOREIGN;
                default:
                    return "https://i.sdkhost.example" + HttpConstants.URL_PROD_ACCOUNT_FOREIGN;
            }
        }
    }

    /**
     * Always returns an empty string.
     */
    public static String getUrlAccount() {
        return "";
    }

    /**
     * ALPHA and BETA use the configured billing debug URL when it is not null, and the built-in
     * test host otherwise; PRODUCTION_TYPE and unknown types get a fixed server host whatever the
     * config holds.
     */
    public static String getAppleAuthUrl() {
        switch (releaseType) {
            case AppInfoConstants.ALPHA_TYPE:
            case AppInfoConstants.BETA_TYPE:
                if (param != null && param.getBilling_debug_url() != null) {
                    return param.getBilling_debug_url();
                } else {
                    return "https://tnsdk.sdkhost.example";
                }
            case AppInfoConstants.PRODUCTION_TYPE:
            default:
                return "https://server.sdkhost.example";
        }

    }

    /**
     * Returns the same value as getChannel.
     */
    public static String getChannelID() {
        if (param != null) {
            return param.getChannelId();
        }
        return "";
    }

    public static String getMBIUrl() {
        if (param != null) {
            return param.getBIupload_url();
        }
        return "";
    }

    /**
     * Returns the same value as getCmbiChannelId.
     */
    public static String getMediaChannelID(){
        if(param != null){
            return param.getCmbiChannelId();
        }
        return "";
    }

    /**
     * Reads a value from the manifest's application meta-data through the stored application
     * context; lookup failures return "".
     */
    public static String getMetaData(String key) {
        try {
            ApplicationInfo appInfo = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns a missing key's null into the text "null" and numbers or
            // booleans into their text, so an integer 5 becomes "5"; a package without meta-data
            // throws a NullPointerException, which is caught below.
            return String.valueOf(appInfo.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e);
        }catch (RuntimeException e){
            Log.e("CYISDK","getMeta exception: " + e.getStackTrace());
        }
        return "";
    }

    /**
     * Returns the application's icon resource id, or 0 when no ApplicationInfo is available.
     */
    public static int getIcon(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return applicationInfo != null ? applicationInfo.icon : 0;
    }

    /**
     * Returns the versionCode of the running package, or 0 if the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int version_code = 0;
        PackageManager mPackageManager = context.getPackageManager();
        try {
            PackageInfo mPackageInfo = mPackageManager.getPackageInfo(
                    context.getPackageName(), 0);
            version_code = mPackageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version_code;
    }

    /**
     * Returns the versionName of the running package, keeping "0" if the lookup fails.
     */
    public static String getVersionName(Context context) {
        String version_name = "0";
        PackageManager mPackageManager = context.getPackageManager();
        try {
            PackageInfo mPackageInfo = mPackageManager.getPackageInfo(
                    context.getPackageName(), 0);
            version_name = mPackageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version_name;
    }

    /**
     * Returns the isdk.regist.push_url meta-data value through getMetaData, so a missing key gives
     * "null".
     */
    public static String getRegistPushUrl() {
        return getMetaData("isdk.regist.push_url");
    }

    /**
     * Does the same lookup for isdk.reply.push_url.
     */
    public static String getReplyPushUrl() {
        return getMetaData("isdk.reply.push_url");
    }

    /**
     * Does the same lookup for isdk.get.banner_url.
     */
    public static String getBannerUrl() {
        return getMetaData("isdk.get.banner_url");
    }

    /**
     * Copies the stream into memory in 4096-byte chunks until read returns -1, and closes it in
     * finally even when a read throws.
     */
    private static String inputStreamToString(InputStream is) throws IOException {
        ByteArrayOutputStream boas = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        try {
            while (true) {
                int size = is.read(bytes, 0, bytes.length);
                if (size == -1) {
                    break;
                }
                boas.write(bytes, 0, size);
            }
        } finally {
            is.close();
        }
        // Decoding happens once, after all bytes are collected, so a multi-byte UTF-8 character
        // split across two chunks still decodes correctly.
        return new String(boas.toByteArray(), "utf-8");
    }

    public static String getAppleClient() {
        if (param != null) {
            return param.getAppleClient();
        }
        return "";
    }

    /**
     * Parses the configured Plug cafe id as an int, so "123" returns 123. A missing or empty
     * value, or text such as "12a", logs an error and returns 0.
     */
    public static int getPlugCafeId() {
        if (param != null && !TextUtils.isEmpty(param.getPlugCafeId())) {
            try {
                return Integer.parseInt(param.getPlugCafeId());
            } catch (Exception e) {
                Log.e("Init", "init exception, Plug CafeId is Not a Number");
            }
        } else {
            Log.e("Init", "init exception Plug CafeId is null");
        }
        return 0;
    }

    /**
     * Logs and returns "" before a successful init.
     */
    public static String getPlugClientId() {
        if (param != null) {
            return param.getPlugClientId();
        }
        Log.e("Init", "init exception Plug ClientId is null");
        return "";
    }

    public static String getPlugClientSecret() {
        if (param != null) {
            return param.getPlugClientSecret();
        }
        Log.e("Init", "init exception Plug ClientSecret is null");
        return "";
    }

    public static boolean getEnableGoogleAd() {
        if (param != null) {
            return param.getEnableGoogleAd();
        }
        return false;
    }

    public static String getCustomerServiceAppkey() {
        if (param != null) {
            return param.getcustomerServiceAppKey();
        }
        return "";
    }

    public static String getCustomerServiceDomain() {
        if (param != null) {
            return param.getcustomerServiceDomain();
        }
        return "";
    }

    public static String getCustomreServiceAppID() {
        if (param != null) {
            return param.getcustomerServiceAppId();
        }
        return "";
    }

    public static boolean getEnableCustomerServicePush() {
        if (param != null) {
            return param.getEnableCustomerServicePush();
        }
        return false;
    }

    public static String getAppsFlyerDevkey() {
        if (param != null) {
            return param.getAppsFlyerDevKey();
        }
        return "";
    }

    public static String getCrashSightServerUrl() {
        if (param != null) {
            return param.getCrashsightSeverUrl();
        }

        return "";
    }

    public static String getCrashSightAppId() {
        if (param != null) {
            return param.getCrashsightAppId();
        }
        return "";
    }

    public static boolean getEnableFacebookBusiness() {
        if (param != null) {
            return param.getEnableFacebookBusiness();
        }
        return false;
    }

    /**
     * Returns a fixed class name string that does not depend on configuration; the plugin getters
     * that follow work the same way.
     */
    public static String getAppsFlyerPluginName() {
        return "com.ixraro.cyisdk.appsflyer.CYAppsFlyer";
    }

    public static String getCrashSightPluginName() {
        return "com.ixraro.cyisdk.crashsight.CrashSightPlugin";
    }

    public static String getCustomerServicePluginName() {
        return "com.zenlanor.cyisdk.customerservice.CSManager";
    }

    public static String getGcmManager() {
        return "com.ixraro.cyisdk.gcm.manager.GcmManager";

    }

    public static String getGoogleAdPluginInitName() {
        return "com.ixraro.cyisdk.advert.ADPlugin";
    }

    public static String getGoogleAdPluginName() {
        return "com.ixraro.cyisdk.advert.AdManager";
    }
}
