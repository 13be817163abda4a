/*
 * Holds the SDK settings parsed from one JSON object, read once in the constructor into final
 * fields and exposed through getters. Eleven values are required: appKey, appSecret, channelId,
 * cmbiChannelId, BIuploadUrl, BIAppkey, appId, and billing_url plus account_url inside both
 * release_mode and debug_mode. If any of them is missing, the constructor throws JSONException and
 * no Param exists. Every other value is read with opt* calls, so a missing key yields an empty
 * string, false or null instead of failing.
 */
package com.ixraro.cyisdk.core.config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Param {
    /**
     * Keeps a reference to the very object passed in. getJson returns it without copying, so later
     * changes to it are visible to callers but not to the parsed fields.
     */
    private final JSONObject jsonParam;
    private final String appKey;
    private final String appSecret;
    private final String channelId;
    private final String cmbiChannelId;
    private final String BIupload_url;
    private final String BIAppkey;
    private final String appId;
    private final boolean is_takeOverCode_login;
    private final boolean is_korea_process;
    private final String appRegion;
    private final String billing_release_url;
    private final String account_release_url;
    private final String billing_debug_url;
    private final String account_debug_url;
    private final String appleClient;
    //PlugUC
    private final String plugCafeId;
    private final String plugClientId;
    private final String plugClientSecret;
    //客服
    private final String customerServiceAppKey;
    private final String customerServiceDomain;
    private final String customerServiceAppId;
    private final boolean enableCustomerServicePush;



    private final boolean googleADEnable;
    private final String appsFlyerDevKey;
    private final JSONArray verticalLoginTypes;
    private final JSONArray horizontalLoginTypes;
    private final String crashsightSeverUrl;
    private final String crashsightAppId;
    private final boolean enableFacebookBusiness;
    /**
     * Throws JSONException at the first required key that is absent. For example, a config without
     * debug_mode fails at the debug billing_url line, after all release values have been read.
     */
    public Param(JSONObject json) throws JSONException {
        this.jsonParam = json;
        this.appKey = json.getString("appKey");
        this.appSecret = json.getString("appSecret");
        this.channelId = json.getString("channelId");
        this.cmbiChannelId = json.getString("cmbiChannelId");
        this.BIupload_url = json.getString("BIuploadUrl");
        this.BIAppkey = json.getString("BIAppkey");
        this.appId = json.getString("appId");
        // optBoolean gives false when the key is missing, so both flags are off unless the JSON
        // sets them.
        this.is_takeOverCode_login = json.optBoolean("is_takeOverCode_login");
        this.is_korea_process = json.optBoolean("is_korea_process");
        // optString yields an empty string for a missing key; the getters for these optional
        // strings also map null to an empty string.
        this.appRegion = json.optString("appRegion");
        // release_mode is looked up twice, and each lookup throws if the object or its key is
        // missing.
        this.billing_release_url = json.getJSONObject("release_mode").getString("billing_url");
        this.account_release_url = json.getJSONObject("release_mode").getString("account_url");
        this.billing_debug_url = json.getJSONObject("debug_mode").getString("billing_url");
        this.account_debug_url = json.getJSONObject("debug_mode").getString("account_url");
        this.appleClient = json.optString("appleClient");
        this.plugCafeId = json.optString("plugCafeId");
        this.plugClientId = json.optString("plugClientId");
        this.plugClientSecret = json.optString("plugClientSecret");
        this.customerServiceAppKey = json.optString("customerServiceAppKey");
        this.customerServiceDomain = json.optString("customerServiceDomain");
        this.customerServiceAppId = json.optString("customerServiceAppId");
        this.enableCustomerServicePush = json.optBoolean("enableCustomerServicePush");
        this.googleADEnable = json.optBoolean("google_ad_enable");
        // The JSON key is spelled appsFylerDevKey, so a config using appsFlyerDevKey leaves this
        // field empty.
        this.appsFlyerDevKey = json.optString("appsFylerDevKey");
        // Without a loginChannels object both orientation lists stay null; with it, a missing
        // vertical or horizontal array is null on its own.
        JSONObject loginChannels = json.optJSONObject("loginChannels");
        if(loginChannels != null){
            this.verticalLoginTypes = loginChannels.optJSONArray("vertical");
            this.horizontalLoginTypes = loginChannels.optJSONArray("horizontal");
        }else{
            this.verticalLoginTypes = null;
            this.horizontalLoginTypes = null;
        }
        this.crashsightSeverUrl = json.optString("crashsight_url");
        this.crashsightAppId = json.optString("crashsight_appId");
        // Passes an explicit false default, the same value optBoolean would use without one.
        this.enableFacebookBusiness = json.optBoolean("enable_facebook_business",false);
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getBIAppKey() {
        return BIAppkey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getCmbiChannelId() {
        return cmbiChannelId;
    }

    public String getBIupload_url() {
        return BIupload_url;
    }

    /**
     * Returns the flag read with optBoolean, false when the key was absent.
     */
    public boolean getIs_takeOverCode_login() {
        return is_takeOverCode_login;
    }

    public boolean getIs_korea_process() {
        return is_korea_process;
    }

    public String getAppRegion() {
        // Returns an empty string rather than null, so callers can compare without a null check.
        return appRegion == null ? "" : appRegion;
    }

    /**
     * Can return null; see the loginChannels handling in the constructor.
     */
    public JSONArray getVerticalLoginTypes() {
        return verticalLoginTypes;
    }

    public JSONArray getHorizontalLoginTypes() {
        return horizontalLoginTypes;
    }

    public String getBilling_release_url() {
        return billing_release_url;
    }

    public String getAccount_release_url() {
        return account_release_url;
    }

    public String getBilling_debug_url() {
        return billing_debug_url;
    }

    public String getAccount_debug_url() {
        return account_debug_url;
    }


    public String getAppleClient() {
        return appleClient == null ? "" : appleClient;
    }

    public JSONObject getJson() {
        return jsonParam;
    }

    public String getPlugCafeId() {
        return plugCafeId == null ? "" : plugCafeId;
    }

    public String getPlugClientId() {
        return plugClientId == null ? "" : plugClientId;
    }

    public String getPlugClientSecret() {
        return plugClientSecret == null ? "" : plugClientSecret;
    }

    public String getcustomerServiceAppKey() {return customerServiceAppKey == null ? "" : customerServiceAppKey;}

    public String getcustomerServiceAppId() {return customerServiceAppId == null ? "" : customerServiceAppId;}

    public String getcustomerServiceDomain() {return customerServiceDomain == null ? "" : customerServiceDomain;}

    /**
     * Value of enableCustomerServicePush, false when the key is absent.
     */
    public boolean getEnableCustomerServicePush(){return enableCustomerServicePush;}

    /**
     * Read from google_ad_enable; false when that key is absent.
     */
    public boolean getEnableGoogleAd(){
        return googleADEnable;
    }

    /**
     * Unlike the plug and customer service getters, this one returns the field as stored, with no
     * null mapping.
     */
    public String getAppsFlyerDevKey(){
        return appsFlyerDevKey;
    }

    /**
     * Value of the crashsight_url key, empty when the key is absent.
     */
    public String getCrashsightSeverUrl(){
        return crashsightSeverUrl;
    }

    public String getCrashsightAppId(){
        return this.crashsightAppId;
    }

    /**
     * Value of enable_facebook_business, false unless the JSON sets it to true.
     */
    public boolean getEnableFacebookBusiness(){return enableFacebookBusiness;}

    @Override
    public String toString() {
        // Concatenates the raw JSON and the parsed fields into one string.
        return "Param{" +
                "jsonParam=" + jsonParam +
                ", appKey='" + appKey + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", channelId='" + channelId + '\'' +
                ", cmbiChannelId='" + cmbiChannelId + '\'' +
                ", BIupload_url='" + BIupload_url + '\'' +
                ", BIAppkey='" + BIAppkey + '\'' +
                ", appId='" + appId + '\'' +
                ", is_takeOverCode_login=" + is_takeOverCode_login +
                ", is_korea_process=" + is_korea_process +
                ", appRegion='" + appRegion + '\'' +
                ", verticalLoginTypes=" + verticalLoginTypes +
                ", horizontalLoginTypes=" + horizontalLoginTypes +
                ", billing_release_url='" + billing_release_url + '\'' +
                ", account_release_url='" + account_release_url + '\'' +
                ", billing_debug_url='" + billing_debug_url + '\'' +
                ", account_debug_url='" + account_debug_url + '\'' +
                ", appleClient='" + appleClient + '\'' +
                ", plugCafeId='" + plugCafeId + '\'' +
                ", plugClientId='" + plugClientId + '\'' +
                ", plugClientSecret='" + plugClientSecret + '\'' +
                ", customerServiceAppKey='" + customerServiceAppKey + '\'' +
                ", customerServiceDomain='" + customerServiceDomain + '\'' +
                ", customerServiceAppId='" + customerServiceAppId + '\'' +
                ", enableCustomerServicePush=" + enableCustomerServicePush +
                ", googleADEnable=" + googleADEnable +
                ", appsFlyerDevKey='" + appsFlyerDevKey + '\'' +
                ", crashsightSeverUrl='" + crashsightSeverUrl + '\'' +
                ", crashsightAppId='" + crashsightAppId + '\'' +
                '}';
    }
}
