/*
 * Starts the Google Mobile Ads SDK when the plugin host calls initPlugin. Once the SDK reports
 * completion, it logs the status map for each adapter and passes the status text to the module's
 * callback. The isInitPlugin flag is set only inside the completion listener. A second initPlugin
 * call made before the first initialization finishes therefore calls MobileAds.initialize again.
 */
package com.ixraro.cyisdk.advert;

import android.content.Context;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.plugin.CYPluginModule;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class ADPlugin extends CYPluginModule {

    public ADPlugin(Context context, ISDKCallback<String> callback) {
        super(context, callback);
    }

    @Override
    public void initPlugin() {
        LogUtil.d("ADPlugin init start");

        //初始化广告SDK
        if(!isInitPlugin){
            MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    LogUtil.d("google admob initial status " + initializationStatus.getAdapterStatusMap());
                    if(mCallback!= null){
                        mCallback.onSuccess(initializationStatus.toString());
                    }
                    isInitPlugin = true;
                }
            });
        }
    }

    @Override
    public void onDestory(){
        super.onDestory();

    }

}
