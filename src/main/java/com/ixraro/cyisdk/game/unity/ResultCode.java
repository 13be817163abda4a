/*
 * Enumerates the numeric status codes that SDK operations report, each paired with a short
 * human-readable message, grouped by area such as init, payment, login, binding, permissions,
 * social sharing, ads, gateway lookup and transfer codes. The constructor stores both values and
 * getCode and getMessage read them back unchanged. parser turns an incoming integer back into a
 * constant, but only for the subset of codes its switch lists, and returns null for everything
 * else.
 */
package com.ixraro.cyisdk.game.unity;

public enum ResultCode {
    INIT_SUCCESS(400, "初始化成功"),
    INIT_FAILED(401, "初始化失败"),

    PAY_SUCCESS(100, "支付成功"),
    PAY_FAILED(101, "支付失败"),
    PAY_FAILED_1010(1010, "支付失败，参数错误"),
    PAY_CANCEL(102, "支付取消"),
    PAY_CREATE_ORDER_FAILED(103, "创建订单失败"),
    SUPPLEMENTARY_ORDER_SUCCESS(1010, "补单成功"),
    SUPPLEMENTARY_ORDER_FAILED(1011, "补单失败"),

    LOGOUT(200, "注销"),

    LOGIN_SUCCESS(300, "登录成功"),
    LOGIN_FAILED(301, "登录失败"),
    LOGIN_CANCEL(302, "登录取消"),

    EXIT_GAME(500, "确认退出游戏"),
    EXIT_GAME_DIALOG(501, "退出游戏，渠道无对话框"),

    SWITCH_USER_SUCCESS(600, "切换用户成功"),
    SWITCH_USER_FAILED(601, "切换用户失败"),

    PAY_HISTORY_SUCCESS(700, "获取充值记录成功"),
    PAY_HISTORY_FAILED(701, "获取充值记录失败"),

    GOODS_SUCCESS(800, "获取商品列表成功"),
    GOODS_FAILED(801, "获取商品列表失败"),

    LOCAL_GOODS_SUCCESS(8010, "获取谷歌后台商品列表成功"),
    LOCAL_GOODS_FAILED(8011, "获取谷歌后台商品列表失败"),

    BINDACCOUNT_SUCCESS(3010, "账号绑定成功"),
    BINDACCOUNT_FAILED(3011, "账号绑定失败"),
    BINDINFO_SUCCESS(3020, "获取绑定信息成功"),
    BINDINFO_FAILED(3021, "获取绑定信息失败"),


    NETWORK_CHECK_SUCCESS(9000,"检测网络状态成功"),
    NETWORK_CHECK_FAILED(9001,"检测网络状态失败"),

    /**
     * The permission results separate full grant, partial grant, plain denial, permanent denial
     * and cancelling the settings step, so callers can react to each case differently.
     */
    PERMISSION_SUCCESS(1201, "全部授权成功"),
    PERMISSION_SUCCESS_PART(1202, "部分授权成功"),
    PERMISSION_FAILED(1203, "授权失败"),
    PERMISSION_FAILED_ISFOREVER(1204, "永久拒绝授权"),
    PERMISSION_FAILED_CANCEL(1205, "取消设置授权"),

    FB_INVITE_SUCCESS(13101, "Facebook邀请成功"),
    FB_INVITE_FAILED(13102, "Facebook邀请失败"),
    FB_SHARE_SUCCESS(13201, "Facebook分享成功"),
    FB_SHARE_FAILED(13202, "Facebook分享失败"),
    FB_FRIENDS_SUCCESS(13301, "Facebook获取好友成功"),
    FB_FRIENDS_FAILED(13302, "Facebook获取好友失败"),
    FB_GETREQUESTDATA_SUCCESS(13103, "获取Facebook邀请数据成功"),
    FB_GETREQUESTDATA_FAILED(13104, "获取Facebook邀请数据失败"),
    FB_GETAPPLINKSDATA_SUCCESS(13105, "获取Facebook Applinks数据成功"),
    FB_GETAPPLINKSDATA_FAILED(13106, "获取Facebook Applinks数据失败"),
    FB_GETUSERINFO_SUCCESS(13107, "获取当前Facebook用户信息成功"),
    FB_GETUSERINFO_FAILED(13108, "获取当前Facebook用户信息失败"),
    
    TWITTER_SHARE_SUCCESS(13401, "推特分享成功"),
	TWITTER_SHARE_FAILED(13402, "推特分享失败"),

    AD_SUCCESS(10001,"success"),
    AD_FAILED(10002,"failed"),

    HOST_SUCCESS(1101, "获取网关成功"),
    HOST_FAILED(1102, "获取网关失败"),

    FIREBASE_TOKEN_SUCCESS(14101, "FirebaseToken获取成功"),
    FIREBASE_TOKEN_FAILED(14402, "FirebaseToken获取失败"),
    FIREBASE_INSTANCEID_SUCCESS(14103, "FirebaseInstanceId获取成功"),
    FIREBASE_INSTANCEID_FAILED(14404, "FirebaseInstanceId获取失败"),
    FIREBASE_MESSAGE_RECEIVED(14106, "FirebaseMessage接收成功"),

    TAKEOVERCODE_LOGIN_SUCCESS(310, "引继码登录成功"),
    TAKEOVERCODE_LOGIN_FAILED(311, "引继码登录失败"),
    TAKEOVERCODE_GET_SUCCESS(312, "引继码获取成功"),
    TAKEOVERCODE_GET_FAILED(313, "引继码获取失败"),
    TAKEOVERCODE_UPDATE_SUCCESS(314, "引继码修改成功"),
    TAKEOVERCODE_UPDATE_FAILED(315, "引继码修改失败"),
    TAKEOVERCODE_QUERY_SUCCESS(316, "引继码查询成功"),
    TAKEOVERCODE_QUERY_FAILED(317, "引继码查询失败"),
    TAKEOVERCODE_BUTTON_CLICK(319, "点击引继码登录"),

    /**
     * The semicolon closes the constant list; fields and methods follow.
     */
    APPSFLYER_UID_SUCCESS(12101, "AppsFlyerUID获取成功");

    /**
     * Numeric outcome identifier; most areas pair a success value with failure one higher, e.g.
     * 300/301 for login and 600/601 for switching user.
     */
    private final int code;
    /**
     * Text returned by getMessage and embedded by toString.
     */
    private final String message;

    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Resolves through an explicit switch rather than scanning values(), so only the codes listed
     * below resolve; e.g. parser(300) gives LOGIN_SUCCESS, while parser(9000) or parser(1010) give
     * null, so callers must null-check the result.
     */
    public static ResultCode parser(int code) {
        switch (code) {
            case 400:
                return INIT_SUCCESS;
            case 401:
                return INIT_FAILED;
            case 100:
                return PAY_SUCCESS;
            case 101:
                return PAY_FAILED;
            case 102:
                return PAY_CANCEL;
            case 200:
                return LOGOUT;
            case 300:
                return LOGIN_SUCCESS;
            case 301:
                return LOGIN_FAILED;
            case 302:
                return LOGIN_CANCEL;
            case 500:
                return EXIT_GAME;
            case 501:
                return EXIT_GAME_DIALOG;
            case 600:
                return SWITCH_USER_SUCCESS;
            case 601:
                return SWITCH_USER_FAILED;
            case 700:
                return PAY_HISTORY_SUCCESS;
            case 701:
                return PAY_HISTORY_FAILED;
            case 800:
                return GOODS_SUCCESS;
            case 801:
                return GOODS_FAILED;
            case 1101:
                return HOST_SUCCESS;
            case 1102:
                return HOST_FAILED;
            // Each binding constant accepts two codes, its own 30xx value and a 16xx one:
            // 1600..1603 map in order to account success, account failure, info success and info
            // failure, so parser(1600) and parser(3010) both return BINDACCOUNT_SUCCESS.
            case 1600:
            case 3010:
                return BINDACCOUNT_SUCCESS;
            case 1601:
            case 3011:
                return BINDACCOUNT_FAILED;
            case 1602:
            case 3020:
                return BINDINFO_SUCCESS;
            case 1603:
            case 3021:
                return BINDINFO_FAILED;
            // Reached for any code not listed, including defined constants such as
            // PERMISSION_SUCCESS (1201) or GOODS codes 8010/8011.
            default:
                return null;
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Produces e.g. Result{code=300, message='...'} for LOGIN_SUCCESS; the constant's name is
        // not part of the output.
        return "Result{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
