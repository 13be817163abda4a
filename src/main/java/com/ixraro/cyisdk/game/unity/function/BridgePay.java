/*
 * Bridges Unity's store calls to CYISDKPlatform: listing goods, starting a purchase, replaying
 * pending orders and reading the local goods list for the current channel. Each SDK success or
 * failure ends in one callback.onResult call carrying a GOODS_, PAY_, SUPPLEMENTARY_ORDER_ or
 * LOCAL_GOODS_ result code. pay checks its own input and reports PAY_FAILED before reaching the
 * SDK when the JSON is empty or malformed. Errors raised here rather than by the SDK use the code
 * 99999.
 */
package com.ixraro.cyisdk.game.unity.function;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.OnSdkResultListener;
import com.ixraro.cyisdk.game.unity.ResultCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 支付相关
 */

public class BridgePay extends BridgeBase {

    /**
     * 获取商品列表
     *
     * @param unityActivity
     */
    public static void goodsData(final Activity unityActivity, final OnSdkResultListener callback) {
        LogUtil.i("goodsData() start;");
        CYISDKPlatform.getInstance().getGoodsList(unityActivity, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonData = new JSONObject();
                try {
                    // The SDK result must be a JSON array. It is wrapped as {"goodlist":[...]}
                    // under data, whereas getLocalGoodsList sends its array as data directly.
                    JSONArray jsonArray = new JSONArray(result);
                    jsonData.put("goodlist", jsonArray);
                    String callResult = baseCallbackResult(ResultCode.GOODS_SUCCESS, jsonData);
                    callback.onResult(callResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.e("return item data is empty");
                    // A result that is not a JSON array is reported as GOODS_FAILED rather than
                    // dropped.
                    String callResult = baseCallbackResult(ResultCode.GOODS_FAILED, baseError(99999, e.getMessage()));
                    callback.onResult(callResult);
                }
            }

            @Override
            public void onError(ISDKException e) {
                String callResult = baseCallbackResult(ResultCode.GOODS_FAILED, baseError(e.getErrCode(), e.getMessage()));
                callback.onResult(callResult);
            }
        });
    }

    /**
     * pay 支付
     *
     * @param unityActivity 当前Activity
     * @param info          扩展信息
     */
    public static void pay(final Activity unityActivity, final String info, final OnSdkResultListener callback) {
        LogUtil.i("pay() start; json = " + info);
        // Empty info reports PAY_FAILED to callback and returns.
        if (TextUtils.isEmpty(info)) {
            LogUtil.e("pay() Payment parameter cannot be empty");
            callback.onResult(baseCallbackResult(ResultCode.PAY_FAILED, baseError(99999, "Payment parameter cannot be empty")));
            return;
        }
        // Each field is copied as a string with optString, so a missing key becomes "" and a
        // number such as goodsPrice 9.99 becomes "9.99". Keys other than these thirteen are
        // ignored.
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(info);
            String groupId = jsonObject.optString("groupId");
            String roleId = jsonObject.optString("roleId");
            String roleName = jsonObject.optString("roleName");
            String pushInfo = jsonObject.optString("pushInfo");
            String goodsId = jsonObject.optString("goodsId");
            String goodsRegistId = jsonObject.optString("goodsRegistId");
            String goodsName = jsonObject.optString("goodsName");
            String goodsDesc = jsonObject.optString("goodsDesc");
            String goodsPrice = jsonObject.optString("goodsPrice");
            String goodsNum = jsonObject.optString("goodsNum");
            String goodsType = jsonObject.optString("goodsType");
            String subGoodsBaseId = jsonObject.optString("subGoodsBaseId");
            String subGoodsOfferId = jsonObject.optString("subGoodsOfferId");
            bundle.putString("groupId", groupId);
            bundle.putString("roleId", roleId);
            bundle.putString("roleName", roleName);
            bundle.putString("pushInfo", pushInfo);
            bundle.putString("goodsId", goodsId);
            bundle.putString("goodsRegistId", goodsRegistId);
            bundle.putString("goodsName", goodsName);
            bundle.putString("goodsDesc", goodsDesc);
            bundle.putString("goodsPrice", goodsPrice);
            bundle.putString("goodsNum", goodsNum);
            bundle.putString("goodsType", goodsType);
            bundle.putString("subGoodsBaseId", subGoodsBaseId);
            bundle.putString("subGoodsOfferId", subGoodsOfferId);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("pay Exception = " + e);
            // On a parse failure the order is never started and PAY_FAILED is reported.
            callback.onResult(baseCallbackResult(ResultCode.PAY_FAILED, baseError(99999, e.getMessage())));
            return;
        }
        // Reached only after the Bundle is fully built; on success the SDK result is parsed as a
        // JSON object for data.
        CYISDKPlatform.getInstance().pay(unityActivity, bundle, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                String callResult = baseCallbackResult(ResultCode.PAY_SUCCESS, getJsonData(result));
                callback.onResult(callResult);
            }

            @Override
            public void onError(ISDKException e) {
                String callResult = baseCallbackResult(ResultCode.PAY_FAILED, baseError(e.getErrCode(), e.getMessage()));
                callback.onResult(callResult);
            }
        });
    }

    /**
     * patch 补单
     *
     * @param unityActivity
     */
    public static void patch(final Activity unityActivity, final OnSdkResultListener callback) {
        LogUtil.i("patch() start;");
        // Uses the same result handling as pay, but maps outcomes to the SUPPLEMENTARY_ORDER_
        // codes.
        CYISDKPlatform.getInstance().patch(unityActivity, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                String callResult = baseCallbackResult(ResultCode.SUPPLEMENTARY_ORDER_SUCCESS, getJsonData(result));
                callback.onResult(callResult);
            }

            @Override
            public void onError(ISDKException e) {
                String callResult = baseCallbackResult(ResultCode.SUPPLEMENTARY_ORDER_FAILED, baseError(e.getErrCode(), e.getMessage()));
                callback.onResult(callResult);
            }
        });
    }

    /**
     * 获取谷歌本地商品信息(google)
     */
    public static void getLocalGoodsList(Activity unityActivity, final OnSdkResultListener callback) {
        LogUtil.i("getLocalGoodsList() start;");
        // The current channel ID from AppInfoUtil is sent along with the request.
        CYISDKPlatform.getInstance().getLocalGoodsList(unityActivity, AppInfoUtil.getChannelID(), new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A result that is not a JSON array falls to the catch and is reported as
                    // LOCAL_GOODS_FAILED with code 99999.
                    JSONArray jsonArray = new JSONArray(result);
                    String callResult = baseCallbackResult(ResultCode.LOCAL_GOODS_SUCCESS, jsonArray);
                    callback.onResult(callResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.e("error in getting google product information: " + e);
                    String callResult = baseCallbackResult(ResultCode.LOCAL_GOODS_FAILED, baseError(99999, e.getMessage()));
                    callback.onResult(callResult);
                }
            }

            @Override
            public void onError(ISDKException e) {
                String callResult = baseCallbackResult(ResultCode.LOCAL_GOODS_FAILED, baseError(e.getErrCode(), e.getMessage()));
                callback.onResult(callResult);
            }
        });
    }

}
