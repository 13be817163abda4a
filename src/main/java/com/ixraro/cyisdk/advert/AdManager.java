/*
 * Drives one rewarded-video ad slot. Construction reads the remote ad-enable switch and starts a
 * preload through AdRewardRequestClient; canShowAd reports whether a loaded ad is cached, and
 * showAd displays the oldest cached ad on the main thread. Each SDK event for the shown ad is
 * forwarded to the caller's CYISDKResultCallback as an ADStatus code, a message and a JSON string.
 * mCurrentAdEntity links the ad chosen in show to the later dismiss, failure and paid callbacks,
 * which use it to remove the right entry from the shared cache list and to read revenue details.
 */
package com.ixraro.cyisdk.advert;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ixraro.cyisdk.advert.ad.AdEntity;
import com.ixraro.cyisdk.advert.ad.AdRewardRequestClient;
import com.ixraro.cyisdk.core.callback.CYISDKResultCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.config.UpdateInfoManager;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.QueueWorkUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {

    /**
     * Only "ad_reward" makes preLoadAd request anything; any other value leaves preloading idle.
     */
    private String adType ;
    private String slotId ;

    private AdRewardRequestClient mRewardRequestClient;
    private Context mContext;
    private CYISDKResultCallback<String> mCallback;
    /**
     * Threshold passed to the request client, which loads again while the cache holds this many
     * ads or fewer, so with 1 the cache can reach two ads.
     */
    private int KRewardedVideoAdMinCount = 1;
    /**
     * Set in show to the ad just displayed; it stays set after dismissal until the next show
     * replaces it.
     */
    private AdEntity mCurrentAdEntity = null;


    /**
     * Defaults the type to "ad_reward". The enable flag is read once here, so later changes in
     * UpdateInfoManager do not reach this instance. The preload starts immediately and its result
     * arrives later through the callback.
     */
    public AdManager(Context context,String slotId, CYISDKResultCallback<String> callback){
        this.mContext = context;
        this.adType = "ad_reward";
        this.slotId = slotId;
        this.mCallback = callback;

        this.mRewardRequestClient = new AdRewardRequestClient(slotId);

        boolean enable = UpdateInfoManager.getInstance().isGoogleAdEnable();
        mRewardRequestClient.setAdEnable(enable);
        preLoadAd(context);
    }

    /**
     * Same as the three-argument constructor but with an explicit ad type, which decides whether
     * preLoadAd does any work.
     */
    public AdManager(Context context,String adType,String slotId, CYISDKResultCallback<String> callback){
        this.mContext = context;
        this.adType = adType;
        this.slotId = slotId;
        this.mCallback = callback;

        this.mRewardRequestClient = new AdRewardRequestClient(slotId);

        boolean enable = UpdateInfoManager.getInstance().isGoogleAdEnable();
        mRewardRequestClient.setAdEnable(enable);
        preLoadAd(context);
    }

    /**
     * With a null context nothing is requested and no callback fires. A load success reports
     * CODE_AD_LOAD_SUCCESS. The request client reports an error only after three failed attempts
     * in a row, which arrives here as CODE_AD_LOAD_ERROR with the SDK code and message.
     */
    private void preLoadAd(Context context){
        if(context == null ){
            Log.e("com.ixraro.cyisdk", "preload ad context is null!");
            return;
        }

        switch (adType){
            case "ad_reward":
                mRewardRequestClient.preLoadAd(context, KRewardedVideoAdMinCount, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        mCallback.onResult(ADStatus.CODE_AD_LOAD_SUCCESS,"激励视频加载成功",getCallbackResult());
                    }

                    @Override
                    public void onError(ISDKException exception) {
                        mCallback.onResult(ADStatus.CODE_AD_LOAD_ERROR,"激励视频加载失败, code: "
                                + exception.getErrCode() + ", errMsg: " + exception.getMessage(),getCallbackResult());
                    }
                });
                break;
        }
    }

    public void getAdInitStatus() {
        MobileAds.getInitializationStatus();
    }

    /**
     * True only when ads are enabled and at least one is cached. When ads are enabled but the
     * cache is empty, it starts a preload as a side effect and still returns false, so a caller
     * can poll until an ad is ready. When ads are disabled, nothing is loaded.
     */
    public boolean canShowAd(){
        if(mRewardRequestClient.getAdEnable() && mRewardRequestClient.getAds().size()>0){
            return true;
        } else if(mRewardRequestClient.getAdEnable() && mRewardRequestClient.getAds().size()<1){
            preLoadAd(mContext);
        }
        return false;
    }

    /**
     * A null context is logged and ignored. Calls from another thread are posted to the main
     * thread, so show always runs there. The boolean from show is dropped, so the outcome reaches
     * the caller only through callback events.
     */
    public void showAd(Context context){

        if(context == null){
            Log.e("com.ixraro.cyisdk", "show ad context is null!");
            return;
        }

        if(!QueueWorkUtil.checkMainThread()){
            QueueWorkUtil.runInMain(new Runnable() {
                @Override
                public void run() {
                    show(context);
                }
            });
        } else {
            show(context);
        }

    }

    /**
     * Returns false when ads are disabled or the cache is empty; in the empty case it also starts
     * a preload. The context must be an Activity because it is cast for RewardedAd.show.
     */
    private boolean show(Context context) {
        if(!mRewardRequestClient.getAdEnable()){
            return false;
        }

        //是否可用，是否已预加载
        if(mRewardRequestClient.getAds().size()>0){
            // The entry is not removed here. It stays at index 0 until the dismiss or show-failure
            // callback removes it, so repeated calls before then pick the same ad.
            AdEntity adEntity = mRewardRequestClient.getAds().get(0);
            mCurrentAdEntity = adEntity;

            Object obj = adEntity.getRawAd();
            if(obj instanceof RewardedAd){
                RewardedAd rewardedAd = (RewardedAd) obj;
                // Listeners are attached before show so that paid, full-screen and reward events
                // for this ad reach the handlers below.
                rewardedAd.setOnPaidEventListener(mPaidEventListener);
                rewardedAd.setFullScreenContentCallback(mFullScreenCallback);
                rewardedAd.show((Activity) context,mUserEarnedRewardListener);
            }

            //预加载
            preLoadAd(context);
            // A replacement load was just requested. The shown ad is still in the list, so with
            // one cached ad the size of 1 passes the request client's <= 1 check.
            return true;
        } else {
            //当前无可用广告，预加载
            preLoadAd(context);
        }
        return false;

    }

    //GOOgle 激励视频广告展示的回调
    private FullScreenContentCallback mFullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdShowedFullScreenContent() {
            // Called when fullscreen content is shown.
            mCallback.onResult(ADStatus.CODE_AD_SHOWED,"激励视频全屏展示成功",getCallbackResult());
        }
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Called when fullscreen content failed to show.
            if(mRewardRequestClient.getAds().size()>0){
                AdEntity adEntity = mRewardRequestClient.getAds().get(0);
                if(adEntity!=null && mCurrentAdEntity != null
                        && adEntity.getEntityID().equals(mCurrentAdEntity.getEntityID())){
                    mRewardRequestClient.getAds().remove(adEntity);
                }
            }

            mCallback.onResult(ADStatus.CODE_AD_SHOW_FAILD,"激励视频展示失败，code: "
                    + adError.getCode() + ", errMsg: " + adError.getMessage(),getCallbackResult());
        }
        @Override
        public void onAdImpression() {
            // 视频播放回调
            mCallback.onResult(ADStatus.CODE_AD_IMPRESS,"激励视频 impression 调用",getCallbackResult());
        }
        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when fullscreen content is dismissed.
            if(mRewardRequestClient.getAds().size()>0){
                AdEntity adEntity = mRewardRequestClient.getAds().get(0);
                if(adEntity!=null && mCurrentAdEntity != null
                        && adEntity.getEntityID().equals(mCurrentAdEntity.getEntityID())){
                    mRewardRequestClient.getAds().remove(adEntity);
                }
            }
            mCallback.onResult(ADStatus.CODE_AD_DISMISS,"激励视频关闭",getCallbackResult());
        }
        @Override
        public void onAdClicked() {
            // Called when a click is recorded for an ad.
            mCallback.onResult(ADStatus.CODE_AD_CLICK,"激励视频点击",getCallbackResult());
        }
    };

    //Google 激励视频奖励回调
    private OnUserEarnedRewardListener mUserEarnedRewardListener = new OnUserEarnedRewardListener() {
        // Builds the reward body from the slot and the SDK's reward type and amount. If a put
        // throws, the partly filled object is still sent.
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            // Handle the reward.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("slotId", slotId);
                jsonObject.put("reward_type", rewardItem.getType());
                jsonObject.put("reward_count", rewardItem.getAmount());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mCallback.onResult(ADStatus.CODE_AD_EARNREWARD,"激励视频获得奖励",jsonObject.toString());
        }
    };

    //google 激励视频收入回调
    private OnPaidEventListener mPaidEventListener =  new OnPaidEventListener (){
        @Override
        public void onPaidEvent(AdValue adValue) {

            // Revenue details come from mCurrentAdEntity, the ad last passed to show, and the
            // event is dropped if that is not a RewardedAd.
            if(mCurrentAdEntity!=null && mCurrentAdEntity.getRawAd()!= null){
                Object obj = mCurrentAdEntity.getRawAd();
                if(obj instanceof RewardedAd){

                    RewardedAd rewardedAd = (RewardedAd) obj;
                    // valueMicros is in millionths of the currency unit; for example, 2500 means
                    // 0.0025 in currencyCode.
                    long valueMicros = adValue.getValueMicros();
                    String currencyCode = adValue.getCurrencyCode();
                    int precisionType = adValue.getPrecisionType();

                    // This local slotId is the ad unit ID reported by the loaded ad, and it
                    // shadows the field of the same name in the JSON below.
                    final String slotId = rewardedAd.getAdUnitId();
                    final AdapterResponseInfo loadedAdapterResponseInfo = rewardedAd.getResponseInfo().getLoadedAdapterResponseInfo();
                    final String adSourceName = loadedAdapterResponseInfo.getAdSourceName();
                    final String adSourceId = loadedAdapterResponseInfo.getAdSourceId();
                    final String mediationGroupName = rewardedAd.getResponseInfo().getResponseExtras()
                                                    .getString("mediation_group_name");

                    LogUtil.d("ad paid AdValue - valueMicros：" + valueMicros + ", currencyCode: " + currencyCode + ", precision: " + precisionType);
                    LogUtil.d("ad paid adResponseInfo: " + rewardedAd.getResponseInfo().toString());

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("slotId", slotId);
                        jsonObject.put("valueMicros", valueMicros);
                        jsonObject.put("currencyCode", currencyCode);
                        jsonObject.put("precisionType", precisionType);
                        jsonObject.put("adSourceName", adSourceName);
                        jsonObject.put("adSourceId", adSourceId);
                        // The mediation group name is added only when the response extras carry a
                        // non-empty value.
                        if(!StringUtils.isEmpty(mediationGroupName)){
                            jsonObject.put("mediationGroupName", mediationGroupName);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mCallback.onResult(ADStatus.CODE_AD_IMPRESS_PAID, "激励视频展示收入", jsonObject.toString());
                }
            }
        }
    };

    /**
     * Builds the {"slotId": ...} payload used by every event except reward and paid. An empty
     * string is returned if building the JSON throws.
     */
    private String getCallbackResult(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("slotId", this.slotId);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

}
