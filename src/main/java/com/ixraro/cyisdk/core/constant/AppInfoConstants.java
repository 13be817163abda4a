/*
 * Key names for app settings: app key and secret, channel IDs, per-environment billing URLs,
 * banner and push URLs, and debug mode. It also holds a debug-mode value and integer release-type
 * codes.
 */
package com.ixraro.cyisdk.core.constant;

public class AppInfoConstants {

    /**
     * string appkey
     */
    public static final String APP_INFO_APP_KEY = "isdk.app_key";

    /**
     * string appsecret
     */
    public static final String APP_INFO_APP_SECRET = "isdk.app_secret";

    /**
     * string twitter ISDK_TWITTER_KEY
     */
    public static final String APP_INFO_TWITTER_KEY = "ISDK_TWITTER_KEY";

    /**
     * string twitter ISDK_TWITTER_SECRET
     */
    public static final String APP_INFO_TWITTER_SECRET = "ISDK_TWITTER_SECRET";

    /**
     * string channelid
     */
    public static final String APP_INFO_CHANNEL_ID = "isdk.channel_id";

    /**
     * string mediachannelid
     */
    public static final String APP_INFO_MEDIA_CHANNEL_ID = "isdk.media_channel_id";

    /**
     * string isdk.alpha.url_billing
     */
    public static final String APP_INFO_URL_BILLING_ALPHA = "isdk.alpha.url_billing";

    /**
     * string isdk.beta.url_billing
     */
    public static final String APP_INFO_URL_BILLING_BETA = "isdk.beta.url_billing";

    /**
     * string isdk.prod.url_billing
     */
    public static final String APP_INFO_URL_BILLING_PRODUCT = "isdk.prod.url_billing";

    /**
     * string isdk.get.banner_url
     */
    public static final String APP_INFO_URL_GET_BANNER = "isdk.get.banner_url";

    /**
     * string isdk.regist.push_url
     */
    public static final String APP_INFO_URL_REGIST_PUSH = "isdk.regist.push_url";

    /**
     * string isdk.reply.push_url
     */
    public static final String APP_INFO_URL_REPLY_PUSH = "isdk.reply.push_url";

    /**
     * string isdk.debug_mode
     */
    public static final String APP_INFO_DEBUG_MODE = "isdk.debug_mode";

    /**
     * A string, so it is compared as text with equals rather than as a number.
     */
    public static final String DEBUG_MODE = "1";

    /**
     * Key name that goes with the three integer codes below.
     */
    public static final String RELEASE_TYPE = "releaseType";

    /**
     * The codes 0, 1 and 2 are distinct, so each value picks exactly one of production, alpha and
     * beta.
     */
    public static final int PRODUCTION_TYPE = 0;

    public static final int ALPHA_TYPE = 1;

    public static final int BETA_TYPE = 2;

}
