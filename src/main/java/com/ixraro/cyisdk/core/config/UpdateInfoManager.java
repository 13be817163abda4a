/*
 * Fetches the app's update information and several server-side switches in one GET request, then
 * keeps the results on one shared instance for later reads. requestUpdateInfo sends the app
 * version and a comma-joined list of config keys, one of which depends on the device language. The
 * response handler fills the update record, the ad flag, the agreement URLs, the privacy config
 * and the event switches, then reports through the caller's callback. The getters return only what
 * responses have left, so they give null or defaults until a request succeeds.
 */
package com.ixraro.cyisdk.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallbackAbs;
import com.ixraro.cyisdk.core.constant.HttpConstants;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.network.loopj.android.http.AsyncHttpResponseHandler;
import com.ixraro.cyisdk.network.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateInfoManager {

    /**
     * Replaced with a new object for each response whose body is non-null; getUpdateInfo returns
     * null until then.
     */
    private UpdateInfo mUpdateInfo;

    /**
     * handleCallback reports to whatever is stored here, so each result goes to the callback of
     * the most recent requestUpdateInfo call.
     */
    private ISDKCallback mCallback;

    /**
     * Set only when a response carries a privacy config that parses; otherwise the previous value
     * stays, which is null at first.
     */
    private PrivacyConfigInfo privacyConfigInfo;

    /**
     * Raw JSON object from the sdk_event value, stored without further parsing; null until a
     * response includes that key.
     */
    private JSONObject sdkEventSwitchJson;

    /**
     * Driven by the AD key: it stays false until a response turns it on, and it keeps its last
     * value when a response omits the key.
     */
    private boolean googleAdEnable = false;

    /**
     * This and userUrl come from the sdk_agreement_config value; their getters turn null into "".
     */
    private String privacyUrl;

    private String userUrl;


    /**
     * Each name is sent in the keys parameter and matched against every key in the response's
     * key_values array.
     */
    private static final String CONFIG_KEY_SDK_AGREEMENT_CONFIG = "sdk_agreement_config";
    private static final String CONFIG_KEY_AD = "AD";
    private static final String CONFIG_KEY_SDK_EVENT = "sdk_event";

    /**
     * The language-neutral privacy key. requestUpdateInfo builds the localized variant by
     * appending "_" and the code from getLanguge.
     */
    private static final String CONFIG_KEY_PRIVACY_CONFIG = "privacy_config";
    /**
     * Created when the class loads, so every getInstance call returns this same object and all
     * results are shared.
     */
    private static UpdateInfoManager instance = new UpdateInfoManager();


    public static UpdateInfoManager getInstance() {
        if (instance == null) {
            synchronized (UpdateInfoManager.class) {
                if (instance == null) {
                    instance = new UpdateInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the callback, fails at once when offline, and otherwise sends the request. The result
     * arrives later through the response handler, so the method returns before any field changes.
     */
    public void requestUpdateInfo(final Context context, final ISDKCallbackAbs<UpdateInfoManager> callback) {
        LogUtil.d("requestUpdateInfo start");
        mCallback = callback;
        // With no connection the error goes straight to the callback, no request is sent, and all
        // stored fields keep their values.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil
                    .getString("isdk_core_net_error_hint"))));
            return;
        }
        try {
            // Example: a device language resolved to "fr" gives the key "privacy_config_fr".
            String keyPrivacyConfig = "privacy_config" + "_" + getLanguge();
            RequestParams requestParams = new RequestParams();
            requestParams.put("app_version", AppInfoUtil.getVersionName(context));
            // The server receives one comma-joined value, for example
            // "AD,sdk_agreement_config,privacy_config,privacy_config_fr,sdk_event".
            requestParams.put("keys",
                    CONFIG_KEY_AD + "," + CONFIG_KEY_SDK_AGREEMENT_CONFIG + "," + CONFIG_KEY_PRIVACY_CONFIG + "," + keyPrivacyConfig + "," + CONFIG_KEY_SDK_EVENT);
            // The URL is the billing base URL plus the update-info path, and the channel ID is
            // passed alongside the parameters.
            HttpUtil.get(context,
                    AppInfoUtil.getUrlBilling() + HttpConstants.PATH_UPDATE_INFO,
                    AppInfoUtil.getChannelID(),
                    requestParams,
                    new AsyncHttpResponseHandler() {

                        // Start and finish events are forwarded to the caller's callback around
                        // the success or error result.
                        @Override
                        public void onStart() {
                            super.onStart();
                            callback.onStart();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            callback.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] content) {
                            LogUtil.d("Get NewVersion form server post:onSuccess");
                            try {
                                // A null body skips parsing and is reported as
                                // SDK_ERR_UPDATEINFO_FAILED.
                                if (null != content) {
                                    String retJsonValue = new String(content);
                                    LogUtil.d("Get NewVersion form server success content: "
                                            + retJsonValue);
                                    JSONObject retJson = new JSONObject(retJsonValue);
                                    // getString and getInt throw when a field is missing or cannot
                                    // be converted, so all six update fields are required. The
                                    // catch below turns such a failure into
                                    // SDK_ERR_UPDATEINFO_FAILED with the exception message.
                                    mUpdateInfo = new UpdateInfo();
                                    mUpdateInfo.setDownload_url(retJson.getString("download_url"));
                                    mUpdateInfo.setUpdate_level(retJson.getInt("update_level"));
                                    mUpdateInfo.setApp_new_version(retJson.getString("app_new_version"));
                                    mUpdateInfo.setUpdate_title(retJson.getString("update_title"));
                                    mUpdateInfo.setUpdate_description(retJson.getString("update_description"));
                                    mUpdateInfo.setPackage_size(retJson.getInt("package_size"));

                                    // key_values is optional; without it only the update record
                                    // changes.
                                    if (retJson.has("key_values")) {
                                        JSONArray keyValues = retJson.getJSONArray("key_values");
                                        PrivacyConfigInfo defaultLanguagePrivacyConfigInfo = null;
                                        PrivacyConfigInfo localizedPrivacyConfigInfo = null;
                                        // Entries are applied in array order. If an agreement or
                                        // event value is not valid JSON it throws, the loop ends,
                                        // and entries handled before it stay applied.
                                        for (int i = 0; i < keyValues.length(); i++) {
                                            JSONObject keyValue = keyValues.getJSONObject(i);
                                            String key = keyValue.optString("key");
                                            String value = keyValue.optString("value");
                                            if (key.equals(CONFIG_KEY_AD)) {
                                                // Ads are enabled only by "yes" or "true" in any
                                                // letter case; values such as "no", "1" or ""
                                                // disable them.
                                                boolean isOpen = value.equalsIgnoreCase("yes") || value.
                                                        equalsIgnoreCase("true");
                                                setGoogleAdEnable(isOpen);
                                            } else if (key.equals(CONFIG_KEY_SDK_AGREEMENT_CONFIG)) {
                                                // optString turns a missing URL field into "".
                                                JSONObject jsonObject = new JSONObject(value);
                                                setPrivacyUrl(jsonObject.optString("sdk_privacy_url"));
                                                setUserUrl(jsonObject.optString("sdk_user_url"));
                                            } else if (key.equals(keyPrivacyConfig)) {
                                                // parsePrivacyConfig returns null for malformed
                                                // JSON, so a bad localized entry falls back to the
                                                // plain entry below.
                                                localizedPrivacyConfigInfo = parsePrivacyConfig(value);
                                            } else if (key.equals(CONFIG_KEY_PRIVACY_CONFIG)) {
                                                defaultLanguagePrivacyConfigInfo = parsePrivacyConfig(value);
                                            } else if (key.equals(CONFIG_KEY_SDK_EVENT)) {
                                                sdkEventSwitchJson = new JSONObject(value);
                                            }
                                        }
                                        // This response's localized config is preferred over its
                                        // plain one; with neither, the earlier config is kept.
                                        if (localizedPrivacyConfigInfo != null) {
                                            privacyConfigInfo = localizedPrivacyConfigInfo;
                                        } else if (defaultLanguagePrivacyConfigInfo != null) {
                                            privacyConfigInfo = defaultLanguagePrivacyConfigInfo;
                                        }
                                    }

                                    // On success the caller receives the shared manager itself and
                                    // reads the results through its getters.
                                    handleCallback(ReturnCodeConstants.SUCCESS, "", UpdateInfoManager.getInstance());
                                } else {
                                    handleCallback(ReturnCodeConstants.SDK_ERR_UPDATEINFO_FAILED, "requet Update info failed!", null);
                                }
                            } catch (Exception ex) {
                                LogUtil.e("OnlineConfig requestOnlineConfig read exception: "
                                        + ex.getMessage());
                                handleCallback(ReturnCodeConstants.SDK_ERR_UPDATEINFO_FAILED, ex.getMessage(), null);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] content, Throwable error) {
                            LogUtil.d("Get NewVersion form server post:onFailure");
                            if (null != content) {
                                String retJsonValue = new String(content);
                                LogUtil.d("onFailure content: " + retJsonValue);
                            } else {
                                LogUtil.d("onFailure content is null.");
                            }
                            // The body is only logged; the caller gets a fixed localized message
                            // with SDK_ERR_UPDATEINFO_FAILED, not the HTTP status or the body.
                            handleCallback(ReturnCodeConstants.SDK_ERR_UPDATEINFO_FAILED, context.getString(ResourcesUtil
                                    .getString("cyisdk_coreKit_requsest_config_failure")), null);
                        }
                    }
            );
        } catch (Exception ex) {
            // Reached when building or sending the request throws. Response parsing is not covered
            // here, because it is handled inside the handler.
            LogUtil.e("OnlineConfig requestOnlineConfig exception: " + ex.getMessage());
            handleCallback(ReturnCodeConstants.ERR_CD_UNKNOWN,
                    context.getString(ResourcesUtil.getString("isdk_core_unknown_error")), null);
        }
    }

    public boolean isGoogleAdEnable() {
        return googleAdEnable;
    }

    public void setGoogleAdEnable(boolean googleAdEnable) {
        this.googleAdEnable = googleAdEnable;
    }

    /**
     * Returns "" before any agreement config has arrived; getUserUrl does the same.
     */
    public String getPrivacyUrl() {
        return privacyUrl == null ? "" : privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getUserUrl() {
        return userUrl == null ? "" : userUrl;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }

    public UpdateInfo getUpdateInfo() {
        return mUpdateInfo;
    }

    public PrivacyConfigInfo getPrivacyConfigInfo() {
        return privacyConfigInfo;
    }

    public JSONObject getSdkEventSwitchJson() {
        return sdkEventSwitchJson;
    }

    /**
     * Only SUCCESS (0) reaches onSuccess with data. Any other code becomes an ISDKException that
     * carries the code and message, and data is ignored. It uses the stored mCallback, so
     * requestUpdateInfo must have set it first.
     */
    private <T> void handleCallback(int code, String message, T data) {
        if (code == ReturnCodeConstants.SUCCESS) {
            mCallback.onSuccess(data);
        } else {
            mCallback.onError(new ISDKException(code, message));
        }
    }

    /**
     * Builds a PrivacyConfigInfo with a nested WarnTipInfo. The opt getters turn missing strings
     * into "" and a missing privacy_content_urlencode into false. The method throws only when the
     * value is not a JSON object, and then it returns null.
     */
    private PrivacyConfigInfo parsePrivacyConfig(String value) {
        try {
            PrivacyConfigInfo privacyConfigInfo = new PrivacyConfigInfo();
            JSONObject json = new JSONObject(value);
            privacyConfigInfo.setPrivacyTitle(json.optString("privacy_title"));
            privacyConfigInfo.setPrivacyContent(json.optString("privacy_content"));
            privacyConfigInfo.setPrivacyVersion(json.optString("privacy_version"));
            privacyConfigInfo.setPrivacyAgreeText(json.optString("privacy_agree_text"));
            privacyConfigInfo.setPrivacyDisAgreeText(json.optString("privacy_disagree_text"));
            privacyConfigInfo.setPrivacyContentUrlencode(json.optBoolean("privacy_content_urlencode"));

            // privacy_url and privacy_name may each hold several entries separated by "|", and
            // both are split the same way.
            privacyConfigInfo.setPrivacyUrl(getSpiltString(json.optString("privacy_url")));
            privacyConfigInfo.setPrivacyName(getSpiltString(json.optString("privacy_name")));

            WarnTipInfo warnTipInfo = new WarnTipInfo();
            warnTipInfo.setWarnTitle(json.optString("warn_title"));
            warnTipInfo.setWarnContent(json.optString("warn_content"));
            warnTipInfo.setWarnBackText(json.optString("warn_back_text"));
            warnTipInfo.setWarnExitText(json.optString("warn_exit_text"));
            privacyConfigInfo.setWarnTipInfo(warnTipInfo);
            return privacyConfigInfo;
        } catch (Exception ex) {
            LogUtil.e("OnlineConfig privacyConfigInfo read exception: "
                    + ex.getMessage());
        }
        return null;
    }

    /**
     * Example: "a|b" gives [a, b], "a" gives [a], and null or "" gives an empty list. split drops
     * trailing empty pieces, so "a|b|" also gives [a, b]. A split result comes from Arrays.asList
     * and has a fixed size, unlike the single-item list.
     */
    private List<String> getSpiltString(String s) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(s)) {
            if (s.contains("|")) {
                list = Arrays.asList(s.split("\\|"));
            } else {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * Maps the device language to the suffix of the localized privacy key. Taiwan, Hong Kong and
     * Macau forms, or a trailing "hant", give "zh-tw", so "zh_hk" becomes "zh-tw". Otherwise the
     * first LANGUAGE entry contained in the lowercased string wins ("fr_fr" gives "fr"), and no
     * match gives "en".
     */
    private static String getLanguge() {
        String deviceLanguge = SystemUtils.getDeviceLanguage().toLowerCase();
        LogUtil.d("DeviceLanguage = " + deviceLanguge);
        if (deviceLanguge.contains("zh-rtw") || deviceLanguge.contains("zh_rtw")
                || deviceLanguge.contains("zh_tw") || deviceLanguge.contains("zh-rhk")
                || deviceLanguge.contains("zh_rhk") || deviceLanguge.contains("zh_hk")
                || deviceLanguge.endsWith("hant") || deviceLanguge.contains("zh_mo")
                || deviceLanguge.contains("zh_rmo") || deviceLanguge.contains("zh-rmo")) {
            deviceLanguge = "zh-tw";
        } else {
            boolean found = false;
            // Array order decides the result: for "zh_cn" no entry from "en" through "tr" matches,
            // so the loop returns "zh".
            for (String value : LANGUAGE) {
                if (deviceLanguge.contains(value)) {
                    deviceLanguge = value;
                    found = true;
                    break;
                }
            }
            if (!found) {
                deviceLanguge = "en";
            }
        }
        return deviceLanguge;
    }

    /**
     * Candidate suffixes, checked in this order with contains; a match is returned as written.
     */
    private final static String[] LANGUAGE = new String[]{"en", "de", "es", "fr", "it", "ja",
            "ko", "pt", "ru", "tr", "zh", "zh-tw"};
}
