/*
 * Loads a single rewarded ad for one slot ID through the Google Mobile Ads SDK and hands the
 * result to the caller as an AdEntity or an ISDKException. loadAd makes sure the request is issued
 * on the main thread, posting it there when called from another thread. load then performs
 * RewardedAd.load with a default AdRequest. AdRewardRequestClient creates a fresh instance for
 * each attempt.
 */
package com.ixraro.cyisdk.advert.ad;

import android.content.Context;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.QueueWorkUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdRewardClient extends AdBaseClient {

    public AdRewardClient(String slotId){
        super();
        this.slotId = slotId;
    }


    /**
     * 加载广告
     */
    public void loadAd(final Context context,final ISDKCallback<AdEntity> callback) {
        LogUtil.d("AdRewardClient loadAd start");
        //判断当前线程
        if(!QueueWorkUtil.checkMainThread()){

            QueueWorkUtil.runInMain(new Runnable() {
                @Override
                public void run() {
                    load(context,callback);
                }
            });
        } else {
            load(context,callback);
        }
    }

    /**
     * Both outcomes call the callback directly, so it must not be null. On success the entity is
     * tagged "ad_reward" and wraps the RewardedAd, which AdManager later casts back. On failure
     * the SDK error code and message become the exception.
     */
    private void load(final Context context, final ISDKCallback<AdEntity> callback){
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(context, slotId,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        LogUtil.d("Load ad failure!");
                        ISDKException exception = new ISDKException(loadAdError.getCode(),loadAdError.getMessage());
                        callback.onError(exception);
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        LogUtil.d("Load ad success!");
                        AdEntity adEntity = new AdEntity();
                        adEntity.setSlotId(slotId);
                        adEntity.setAdType("ad_reward");
                        adEntity.setRawAd(ad);
                        callback.onSuccess(adEntity);
                    }
                });
    }
}
