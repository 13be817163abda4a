/*
 * HTTP header names, service path prefixes and endpoint paths for SDK requests. UpdateInfoManager
 * appends PATH_UPDATE_INFO to the billing base URL.
 */
package com.ixraro.cyisdk.core.constant;

public class HttpConstants {


    public final static String HTTPCLIENT_HEADER_TAG = "tag";// 接口header的标签

    public final static String HTTPCLIENT_HEADER_CHANNEL_ID = "channel_id";

    public final static String HTTPCLIENT_HEADER_MEDIA_CHANNEL_ID = "media_channel_id";

    public final static String HTTPCLIENT_HEADER_APP_KEY = "app_key";

    public final static String HTTPCLIENT_HEADER_DEBUG = "debug";

    public final static String HTTPCLIENT_HEADER_SIGN = "sign";

    public final static String HTTPCLIENT_HEADER_VERSION = "clientVersion";

    /***** 各个接口服务器的URL ******/
    public static String URL_DEV_USER = "/sdk-user-eu";
    /**
     * Unlike the header names, these prefixes are not final, so they can be reassigned at runtime
     * and each read sees the current value.
     */
    public static String URL_DEV_ACOUNT = "/account";
    public static String URL_DEV_BILLING = "/sdk-billing-eu";

    public static String URL_PROD_ACOUNT = "/account";
    public static String URL_PROD_USER = "/user";
    public static String URL_PROD_BILLING = "/billing";


    public static String URL_PROD_ACCOUNT_FOREIGN = "/foreign";



    /*
    * 请求在线配置路径
    * */
    public static final String PATH_UPDATE_INFO = "/cyou/version/getNewVersion.json"; //获取版本更新的接口
    public static final String PATH_ONLINE_CONFIG = "/cyou/sys/maintainmap/getValuesByKeys.json"; //获取在线配置的接口

    /**
     * A relative path like the other endpoints, with no base URL in it.
     */
    public static final String IP_ADDRESS = "/cyou/sys/ip.json"; // 获取用户ip
}
