/*
 * Static entry points that the Unity side calls to forward analytics events, customer-service
 * setup and permission requests to the CYISDKPlatform singleton. String arguments arrive as JSON
 * text: event properties are turned into an Android Bundle by getBundleFromJson, and customer info
 * into a CSUserInfo. Methods that take an OnSdkResultListener send their answer back as a JSON
 * string. That string is built by the inherited baseCallbackResult, with a ResultCode chosen from
 * the SDK callback's outcome. No state is kept between calls.
 */
package com.ixraro.cyisdk.game.unity.function;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.LanguageType;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.OnSdkResultListener;
import com.ixraro.cyisdk.game.unity.ResultCode;
import com.zenlanor.cyisdk.customerservice.CSUserInfo;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc BIPlugin
 */

public class BridgeBIPlugin extends BridgeBase {

    /**
     * 打印事件日志
     */
    public static void printGameEventLog(final Activity unityActivity, final String eventName) {
        LogUtil.i("printGameEventLog() start; eventCode = " + eventName);
        CYISDKPlatform.getInstance().printGameEventLog(unityActivity, eventName);
    }

    /**
     * 关联Facebook事件
     *
     * @param unityActivity
     * @param eventName
     * @param properties
     */
    public static void facebookEvent(final Activity unityActivity, final String eventName, final String properties) {
        LogUtil.i("facebookEvent() start; key = " + eventName + ", json = " + properties);
        try {
            // Malformed properties text throws here; the catch below logs it and the event is
            // never passed to the SDK.
            JSONObject jsonObject = new JSONObject(properties);
            // Nested JSON objects and arrays become nested Bundles or arrays; see
            // getBundleFromJson for which value types survive the conversion.
            Bundle bundle = getBundleFromJson(jsonObject);
            CYISDKPlatform.getInstance().facebookEvent(unityActivity, eventName, bundle);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("facebookEvent() Exception = " + e);
        }
    }

    /**
     * 关联Firebase事件
     *
     * @param unityActivity
     * @param eventName
     * @param properties    参数
     */
    public static void firebaseEvent(final Activity unityActivity, final String eventName, final String properties) {
        LogUtil.i("firebaseEvent() start; key = " + eventName + ", json = " + properties);
        try {
            // Same conversion as facebookEvent, so a parse failure means Firebase receives nothing
            // for this event.
            JSONObject jsonObject = new JSONObject(properties);
            Bundle bundle = getBundleFromJson(jsonObject);
            CYISDKPlatform.getInstance().firebaseEvent(unityActivity, eventName, bundle);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("firebaseEvent() Exception = " + e);
        }
    }

    /**
     * 绑定用户信息
     *
     * @param unityActivity
     * @param customerInfo
     */
    public static void setCustomerInfo(final Activity unityActivity, final String customerInfo) {
        LogUtil.i("setCustomerInfo() start; userInfo = " + customerInfo);
        try {
            final JSONObject jsonObject = new JSONObject(customerInfo);
            // optString yields "" for a missing key, so absent fields reach CSUserInfo as empty
            // strings instead of failing; a numeric userId such as 42 becomes "42".
            String userId = jsonObject.optString("userId");
            String userName = jsonObject.optString("userName");
            String serverId = jsonObject.optString("serverId");
            String userTags = jsonObject.optString("userTags");
            // extend is null when the key is missing or its value is not a JSON object.
            JSONObject extend = jsonObject.optJSONObject("extend");
            CSUserInfo serviceUserInfo = new CSUserInfo(userId, userName, serverId, userTags, extend);
            CYISDKPlatform.getInstance().setCustomerInfo(unityActivity, serviceUserInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("setCustomerInfo() Exception = " + e);
        }

    }

    /**
     * 进入好游客服
     *
     * @param entranceId
     * @param welcomMessage
     */
    public static void enterCustomerService(final String entranceId, final String welcomMessage) {
        LogUtil.i("enterCustomerService start entranceId = " + entranceId
                + ", welcomMessage = " + welcomMessage);
        CYISDKPlatform.getInstance().enterCustomerService(entranceId, welcomMessage);
    }

    /**
     * 设置客服语言
     *
     * @param languageType
     */
    public static void setCustomerServiceLanguage(final String languageType) {
        LogUtil.i("setCustomerServiceLanguage() start; languageType = " + languageType);
        if (TextUtils.isEmpty(languageType)) {
            LogUtil.e("setCustomerServiceLanguage() the parameter is empty");
            return;
        }
        // Matching is exact and case-sensitive against the enum constant names; a value that
        // matches no constant falls out of the loop, so nothing is set and nothing is logged.
        LanguageType[] languageTypes = LanguageType.values();
        for (LanguageType languageTypeItem : languageTypes) {
            if (languageType.equals(languageTypeItem.name())) {
                CYISDKPlatform.getInstance().setCustomerServiceLanguage(languageTypeItem);
                return;
            }
        }
    }

    /**
     * 网络检测(客服)
     *
     * @param address
     * @param callback
     */
    public static void setCustomerServiceNetworkCheck(final String address, final OnSdkResultListener callback) {
        LogUtil.i("setCustomerServiceNetworkCheck() start; address = " + address);
        CYISDKPlatform.getInstance()
                .setCustomerServiceNetworkCheck(address, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.i("setCustomerServiceNetworkCheck() result = " + result);
                        // The SDK result string is parsed into the data field; an empty or
                        // non-JSON result leaves data as "" through getJsonData and
                        // baseCallbackResult.
                        String callResult = baseCallbackResult(ResultCode.NETWORK_CHECK_SUCCESS, getJsonData(result));
                        callback.onResult(callResult);
                    }

                    @Override
                    public void onError(ISDKException e) {
                        LogUtil.e("setCustomerServiceNetworkCheck() exception = " + e.getMessage());
                        // Failures carry the SDK's own error code and message in an
                        // err_code/message object under data.
                        String callResult = baseCallbackResult(ResultCode.NETWORK_CHECK_FAILED, baseError(e.getErrCode(), e.getMessage()));
                        callback.onResult(callResult);
                    }
                });
    }

    /**
     * 记录关键操作日志(客服)
     *
     * @param unityActivity
     * @param log
     */
    public static void recordCriticalOperationLogOnCustomreService(final Activity unityActivity, final String log) {
        LogUtil.i("recordCriticalOperationLogOnCustomreService() start; log = " + log);
        CYISDKPlatform.getInstance().recordCriticalOperationLogOnCustomreService(unityActivity, log);
    }


    /**
     * 权限设置
     */
    public static void permissionReRequest(final Activity unityActivity, String title, String message,
                                           String ensure, String cancel, final OnSdkResultListener callback,
                                           final String... permissions) {
        LogUtil.i("permissionReRequest() start;");
        // The varargs permissions are passed through unchanged as the last argument, after the SDK
        // callback.
        CYISDKPlatform.getInstance().permissionReRequest(unityActivity, title, message,
                ensure, cancel, new ISDKCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        try {
                            // A result holding both keys counts as a grant, because granted is
                            // checked first. A result with neither key reaches no callback, and
                            // neither does text that fails to parse, which is only logged.
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("granted")) {
                                // A missing isAllGrant reads as false, so a granted list without
                                // that flag is reported as PERMISSION_SUCCESS_PART.
                                boolean isAllGrant = jsonObject.optBoolean("isAllGrant");
                                JSONArray jsonArray = jsonObject.optJSONArray("granted");
                                JSONObject jsonObj = new JSONObject();
                                // The array is renamed inside data, for example data becomes
                                // {"grantedJson":[...]} with the same elements the SDK listed.
                                jsonObj.put("grantedJson", jsonArray);
                                if (isAllGrant) {
                                    String callResult = baseCallbackResult(ResultCode.PERMISSION_SUCCESS, jsonObj);
                                    callback.onResult(callResult);
                                } else {
                                    String callResult = baseCallbackResult(ResultCode.PERMISSION_SUCCESS_PART, jsonObj);
                                    callback.onResult(callResult);
                                }
                            } else if (jsonObject.has("denied")) {
                                String callResult = "";
                                boolean isHasForeverPermission = jsonObject.optBoolean("isHasForeverPermission");
                                boolean isCancelToSet = jsonObject.optBoolean("isCancelToSet");
                                JSONArray jsonArray = jsonObject.optJSONArray("denied");
                                JSONObject jsonObj = new JSONObject();
                                jsonObj.put("deniedJson", jsonArray);
                                // Cancelling the jump to settings outranks a permanent denial:
                                // with both flags true the code is PERMISSION_FAILED_CANCEL, and
                                // PERMISSION_FAILED is left for denials with neither flag.
                                if (isCancelToSet) {
                                    callResult = baseCallbackResult(ResultCode.PERMISSION_FAILED_CANCEL, jsonObj);
                                } else {
                                    if (isHasForeverPermission) {
                                        callResult = baseCallbackResult(ResultCode.PERMISSION_FAILED_ISFOREVER, jsonObj);
                                    } else {
                                        callResult = baseCallbackResult(ResultCode.PERMISSION_FAILED, jsonObj);
                                    }
                                }
                                callback.onResult(callResult);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e("permissionReRequest Exception = " + e);
                        }
                    }

                    @Override
                    public void onError(ISDKException e) {
                        // This path logs and reports the failure to the Unity side.
                        LogUtil.e("permissionReRequest Exception = " + e);
                        String callResult = baseCallbackResult(ResultCode.PERMISSION_FAILED, baseError(e.getErrCode(), e.getMessage()));
                        callback.onResult(callResult);
                    }
                }, permissions);
    }

    /**
     * 根据Json对象获取Bundle对象
     *
     * @param jsonObj
     */
    public static Bundle getBundleFromJson(JSONObject jsonObj) {
        // Failures are caught at the smallest scope: a bad nested object or array drops only that
        // key, and an error in the outer loop keeps the keys already copied, so a Bundle is always
        // returned.
        Bundle bundle = new Bundle();
        try {
            Iterator<String> iterator = jsonObj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // A JSON null comes back as JSONObject.NULL rather than Java null, so it matches
                // none of the branches below and the key is left out, as are values of any other
                // type.
                Object value = jsonObj.opt(key);
                if (value == null) {
                    continue;
                }
                // Numbers parsed from JSON text arrive as Integer, Long or Double:
                // {"a":3,"b":3000000000,"c":1.5} gives putInt, putLong and putDouble. A Float
                // appears only when a caller placed one into the JSONObject directly.
                if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Double) {
                    bundle.putDouble(key, (Double) value);
                } else if (value instanceof Float) {
                    bundle.putFloat(key, (Float) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key, (Long) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else if (value instanceof JSONObject) {
                    try {
                        // Recursion keeps the nesting depth of the Bundle equal to that of the
                        // JSON object.
                        bundle.putBundle(key, getBundleFromJson((JSONObject) value));
                    } catch (Exception e) {
                        LogUtil.e("Parse JSONObject Exception：" + e.getMessage());
                    }
                } else if (value instanceof JSONArray) {
                    try {
                        JSONArray jsonArray = (JSONArray) value;
                        // The array keeps the JSON length; elements that are neither objects nor
                        // strings leave null slots. For example, [{"x":1},5] gives a Bundle and a
                        // null. An array holding a string is put as a string array.
                        Parcelable[] bundleArray = new Parcelable[jsonArray.length()];
                        String[] stringArray = null;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Object object = jsonArray.opt(i);
                            if (object instanceof JSONObject) {
                                bundleArray[i] = getBundleFromJson((JSONObject) object);
                            } else if (object instanceof String) {
                                if (stringArray == null) {
                                    // Created on the first string element, so an array without
                                    // strings stays a Parcelable array of Bundles.
                                    stringArray = new String[jsonArray.length()];
                                }
                                stringArray[i] = (String) object;
                            }
                        }
                        // When strings and objects mix, as in ["a",{"x":1}], the string array wins
                        // and holds ["a", null], and the Bundle built for the object is dropped.
                        if (stringArray != null) {
                            bundle.putStringArray(key, stringArray);
                        } else {
                            bundle.putParcelableArray(key, bundleArray);
                        }
                    } catch (Exception e) {
                        LogUtil.e("Parse JSONArray Exception：" + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("getBundleFromJson Exception：" + e.getMessage());
        }
        return bundle;
    }

}
