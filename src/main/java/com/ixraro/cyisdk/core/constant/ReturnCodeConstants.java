/*
 * Integer result codes carried by ISDKException and passed to callbacks. UpdateInfoManager uses 0
 * for success, 90001 when offline, 99999 when building the request throws, and 4011 when the
 * update-info response fails or cannot be parsed. Every value is distinct, so each code names
 * exactly one case.
 */
package com.ixraro.cyisdk.core.constant;

public class ReturnCodeConstants {
    /**
     * handleCallback treats only this value as success; every other code becomes an error.
     */
    public static final int SUCCESS = 0;

    /**
     * 获得或更新BindInfo失败
     */
    public static final int ERR_CD_BINDINFONULL = -1010;

    public static final int ERR_CD_GETCNMASTERERROR = 89999;
    /**
     * 获得OpenID失败
     */
    public static final int ERR_CD_GETOPENIDERROR = 90000;
    /**
     * Reported directly, before any request is sent, when no network is connected.
     */
    public static final int ERR_CD_NET_WORK = 90001;
    public static final int ERR_CD_CANCEL = 90002;
    public static final int ERR_CD_SERVER = 90003;
    public static final int ERR_CD_SUBSITEMSERROR = 89994;
    public static final int ERR_CD_VERIFYORDER = 89995;

    /**
     * googleplay 未安装
     */
    public static final int ERR_CD_NO_GOOGLE = 89997;

    /**
     * 未登入谷歌账号
     */
    public static final int ERR_CD_NO_GOOGLEACCOUNT = 89998;

    /**
     * 购买google商品 其他原因
     */
    public static final int ERR_CD_PRUCHASE = 89996;

    /**
     * 初始化设备id失败
     */
    public static final int ERR_CD_INITDEVICEID = 89990;

    /**
     * 未知错误
     */
    public static final int ERR_CD_UNKNOWN = 99999;

    public static final int ERR_TAKEOVERCODE_ERROR = 10994;

    public static final int ERR_TAKEOVERCODE_PASSWORDERROR = 10993;

    /**
     * Each sign-in provider owns a block of ten codes from -3000 down. In each block the code
     * ending in 0 means cancel and the one ending in 1 means failure; for example, -3020 is a
     * cancel and -3021 a failure for the same provider.
     */
    public static final int SDK_ERR_FBLOGOIN_FAILED = -3001;

    public static final int SDK_ERR_FBLOGOIN_CANCEL = -3000;

    public static final int SDK_ERR_FB_NOTLOGIN = -3003;

    public static final int SDK_ERR_FBLOGOIN_REFUSEPERMISSION = -3002;

    public static final int SDK_ERR_GOOGLELOGOIN_CANCEL = -3020;

    public static final int SDK_ERR_GOOGLELOGOIN_FAILED = -3021;

    public static final int SDK_ERR_EMAILLOGOIN_CANCEL = -3030;

    public static final int SDK_ERR_EMAILLOGOIN_FAILED = -3031;

    /**
     * Apple登录取消
     */
    public static final int SDK_ERR_APPLELOGOIN_CANCEL = -3040;

    /**
     * Apple登录失败
     */
    public static final int SDK_ERR_APPLELOGOIN_FAILED = -3041;

    /**
     * Twitter登录取消
     */
    public static final int SDK_ERR_TWITTERLOGOIN_CANCEL = -3050;

    /**
     * Twitter登录失败
     */
    public static final int SDK_ERR_TWITTERLOGOIN_FAILED = -3051;

    /**
     * 请求在线参数失败
     */
    public static final int SDK_ERR_ONLINECONFIG_FAILED = -2000;

    /**
     * 请求版本更新失败
     */
    public static final int SDK_ERR_UPDATEINFO_FAILED = 4011;
}
