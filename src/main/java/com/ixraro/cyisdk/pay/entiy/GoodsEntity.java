/*
 * Holds one billing product from the server's goods list and links the server's goods id to the
 * product id registered on Google Play. Only type and the registered id have accessors; the other
 * fields have none.
 */
package com.ixraro.cyisdk.pay.entiy;

/**
 * 计费商品类，字段名即服务器返回的 JSON 键
 */
public class GoodsEntity {

    private String goods_id;
    //谷歌平台注册的商品ID
    private String goods_register_id;
    private String goods_name;
    private String goods_describe;
    private String goods_price;
    private String goods_number;
    //0:内购商品 11:订阅商品 12:积分商品
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGoods_register_id() {
        return goods_register_id;
    }

    public void setGoods_register_id(String goods_register_id) {
        this.goods_register_id = goods_register_id;
    }
}
