/*
 * Integer result codes that AdManager passes as the first argument of
 * CYISDKResultCallback.onResult, one for each rewarded-ad event from loading through revenue,
 * spaced ten apart.
 */
package com.ixraro.cyisdk.advert;

public class ADStatus {

    /**
     * 广告加载成功
     */
    public static final int CODE_AD_LOAD_SUCCESS = 100;
    /**
     * 广告加载失败
     */
    public static final int CODE_AD_LOAD_ERROR = 110;
    /**
     * 广告impression 创建成功，暂时等同于显示成功
     */
    public static final int CODE_AD_IMPRESS  = 120;
    /**
     * 广告开始显示，开始显示
     */
    public static final int CODE_AD_SHOWED   = 130;
    /**
     * 广告显示失败
     */
    public static final int CODE_AD_SHOW_FAILD = 140;
    /**
     * 广告退出，关闭
     */
    public static final int CODE_AD_DISMISS = 150;

    /**
     * 广告点击
     */
    public static final int CODE_AD_CLICK = 160;

    /**
     * 广告获得奖励
     */
    public static final int CODE_AD_EARNREWARD = 170;

    /**
     * Sent by AdManager's paid-event listener with a JSON body of revenue and ad-source fields.
     */
    public static final int CODE_AD_IMPRESS_PAID = 180;
}
