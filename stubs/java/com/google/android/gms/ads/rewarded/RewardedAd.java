// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.rewarded.RewardedAd): a
// rewarded video ad. Loading answers on the main thread; a shown ad plays at once to its end:
// showed, impression, paid (a stand-in earns nothing), reward, dismissed. An ad shows only once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

/**
 * Any non-empty ad unit id loads with no network request and nothing is drawn, whereas the SDK
 * fetches ads from its servers and shows them full-screen.
 */
public class RewardedAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    /**
     * Every ad reports this fixed ad source, whereas the SDK reports the network that served it.
     */
    private final ResponseInfo responseInfo =
            new ResponseInfo(new AdapterResponseInfo("StandInAdSource", "0"));
    private OnPaidEventListener paidEventListener;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, final String adUnitId, AdRequest adRequest,
                            final RewardedAdLoadCallback loadCallback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    loadCallback.onAdFailedToLoad(new LoadAdError(1, "Invalid request: no ad unit id"));
                } else {
                    loadCallback.onAdLoaded(new RewardedAd(adUnitId));
                }
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidEventListener = listener;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(final Activity activity, final OnUserEarnedRewardListener rewardListener) {
        final boolean again = shown;
        shown = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                FullScreenContentCallback cb = fullScreenContentCallback;
                if (again || activity == null) {
                    if (cb != null) {
                        cb.onAdFailedToShowFullScreenContent(new AdError(again ? 1 : 0,
                                again ? "The ad has already been shown." : "No activity to show the ad in."));
                    }
                    return;
                }
                if (cb != null) {
                    cb.onAdShowedFullScreenContent();
                    cb.onAdImpression();
                }
                if (paidEventListener != null) {
                    paidEventListener.onPaidEvent(new AdValue(0, "USD", 0L));
                }
                if (rewardListener != null) {
                    // The reward is always type "reward", amount 1, while the SDK takes it from
                    // the ad unit's settings.
                    rewardListener.onUserEarnedReward(new RewardItem() {
                        @Override
                        public String getType() {
                            return "reward";
                        }

                        @Override
                        public int getAmount() {
                            return 1;
                        }
                    });
                }
                if (cb != null) {
                    cb.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
