/*
 * Holds integer codes for a Google Play request and its connect, query and pending outcomes, plus
 * string goods types: 0 in-app, 11 subscription, 12 point goods.
 */
package com.ixraro.cyisdk.pay.constant;

public class PayConstants {

    public static final int GOOGLE_PLAY_RC_REQUEST = 65535;
    public static final int GOOGLE_PLAY_CONNECT_ERROR = 9301;//连接错误
    public static final int GOOGLE_PLAY_QUERYDETAIL_ERROR = 9303;//查询出错
    public static final int GOOGLE_PLAY_PURCHASE_PENDING = 9306;//待决状态

    public static String IN_APPGOODS = "0";
    public static String POINT_GOODS = "12";
    public static String SUBS_GOODS = "11";
}
