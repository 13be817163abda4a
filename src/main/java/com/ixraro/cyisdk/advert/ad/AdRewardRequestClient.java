/*
 * Keeps and refills the cache of loaded rewarded ads for one slot. mAds is the same list AdManager
 * reads and removes from, and mClient is non-null exactly while a load is pending, so at most one
 * request runs at a time. No loads start while adEnable is false. Failed loads retry immediately,
 * and the outside callback sees an error only after three failures in a row.
 */
package com.ixraro.cyisdk.advert.ad;

import android.content.Context;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AdRewardRequestClient {

    private String slotId ;
    private List<AdEntity> mAds;
    private AdRewardClient mClient = null;

    private int preLoadFailCount = 0;
    public boolean adEnable;

    public AdRewardRequestClient(String slotId){
        this.slotId = slotId;
        mAds = new ArrayList<>();
    }

    public List<AdEntity> getAds(){
        return mAds;
    }


    /**
     * 预加载广告
     * count 预加载数量
     * callback 外部回调
     */
    public void preLoadAd(Context context, int count, final ISDKCallback<String> callback) {

        if(adEnable==false){
            LogUtil.d("AdRewardRequestClient preload cancenl, adEnable is false");
            return;
        }

        // With a count of 1, sizes 0 and 1 start a load and size 2 does not. Each call adds at
        // most one ad, so refilling through this method stops at two.
        if(mAds.size()<= count){
            preLoadAd(context,callback);
        }
    }

    private void preLoadAd(final Context context, final ISDKCallback<String> callback){
        // A call made while a load is pending returns without ever invoking its own callback; only
        // the caller that started the load is notified.
        if (mClient != null){
            return;
        }

        mClient = new AdRewardClient(this.slotId);
        mClient.loadAd(context, new ISDKCallback<AdEntity>() {
            @Override
            public void onSuccess(AdEntity data) {
                mAds.add(data);
                mClient = null;
                if(callback!=null){
                    callback.onSuccess("preLoadAd success!");
                }
                // A success resets the run, so earlier failures do not count toward the retry
                // limit.
                preLoadFailCount = 0;
            }
            @Override
            public void onError(ISDKException exception) {
                mClient = null;
                // For example, failures 1 and 2 retry at once. The third failure resets the count
                // to 0 and reports the last error, so the next preLoadAd starts a fresh run of
                // three attempts.
                preLoadFailCount ++;
                LogUtil.d("preLoadAd failure count: " + preLoadFailCount + ", error: " + exception.toString());
                if(preLoadFailCount < 3){
                    preLoadAd(context, callback);
                } else {
                    LogUtil.d(" - - --  - - - - -- ---------------");
                    preLoadFailCount = 0 ;
                    if(callback!=null){
                        callback.onError(exception);
                    }
                }
            }
        });
    }


    public boolean getAdEnable() {
        return adEnable;
    }

    public void setAdEnable(boolean enable) {
        this.adEnable = enable;
    }
}
