package com.ixraro.cyisdk.pay.constant;

/**
 * URLs constants of the pay module, appended to AppInfoUtil.getUrlBilling()
 */
public class URLConstants {

    //商品列表
    public static String PAYMENT_GOODS = "/cyou/goods/list.json";

    //创建订单
    public static String CREATE_ORDER_FROM_SERVER = "/cyou/order/create.json";

    //验单
    public static String VERIFY_ORDER = "/cyou/order/verify.json";
}
