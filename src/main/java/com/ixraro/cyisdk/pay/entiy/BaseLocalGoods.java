/*
 * Holds a Google Play product's details, filled through setters and turned into JSON by toJson.
 * The field names, the snake_case ones included, become the JSON keys, so renaming a field changes
 * the output.
 */
package com.ixraro.cyisdk.pay.entiy;

import com.google.gson.Gson;

/**
 * 谷歌平台商品信息基类
 */
public class BaseLocalGoods {

    /**
     * The fields are package-private, so classes in this package can fill them directly without
     * the setters.
     */
    String productId;
    String type;
    String name;
    String title;
    String description;
    String price;
    /**
     * The price in millionths of the currency unit, e.g. 1990000 for 1.99, kept next to the
     * display text in price.
     */
    long price_amount_micros;
    String price_currency_code;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrice_amount_micros(long price_amount_micros) {
        this.price_amount_micros = price_amount_micros;
    }

    public void setPrice_currency_code(String price_currency_code) {
        this.price_currency_code = price_currency_code;
    }

    /**
     * Serializes the runtime class, so a subclass's offers are included.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
