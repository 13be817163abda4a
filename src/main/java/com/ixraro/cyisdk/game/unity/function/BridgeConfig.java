/*
 * Fetches the backend host from CYISDKPlatform and relays the outcome to Unity as a HOST_SUCCESS
 * or HOST_FAILED result string built by the BridgeBase helpers.
 */
package com.ixraro.cyisdk.game.unity.function;

import android.app.Activity;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.OnSdkResultListener;
import com.ixraro.cyisdk.game.unity.ResultCode;

/**
 * @desc 配置相关
 */

public class BridgeConfig extends BridgeBase {

    /**
     * 获取后台地址
     */
    public static void getHost(final Activity unityActivity, final OnSdkResultListener callback) {
        CYISDKPlatform.getInstance().getHost(unityActivity, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The host result is parsed as a JSON object; if it is empty or not valid JSON,
                // data is sent as "".
                String callResult = baseCallbackResult(ResultCode.HOST_SUCCESS, getJsonData(result));
                callback.onResult(callResult);
            }

            @Override
            public void onError(ISDKException e) {
                String callResult = baseCallbackResult(ResultCode.HOST_FAILED, baseError(e.getErrCode(), e.getMessage()));
                callback.onResult(callResult);
            }
        });
    }

}
