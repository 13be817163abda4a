/*
 * Describes an in-app goods item as BaseLocalGoods plus one nested OneTimeOffers record. That
 * record holds the price as display text, a long amount and a currency code. Both classes are
 * plain holders with getters and setters and no checks, so an unset field stays null, or 0 for the
 * long amount.
 */
package com.ixraro.cyisdk.pay.entiy;

/**
 * 内购商品类
 */
public class InAppLocalGoods extends BaseLocalGoods {

    /**
    ＊ 成员变量
    **/
    OneTimeOffers oneTime_Offers;

    /**
     * 内部class：商品信息
     */
    public static class OneTimeOffers {
        String price ;
        long price_amount_micros;
        String price_currency_code ;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public long getPrice_amount_micros() {
            return price_amount_micros;
        }

        public void setPrice_amount_micros(long price_amount_micros) {
            this.price_amount_micros = price_amount_micros;
        }

        public String getPrice_currency_code() {
            return price_currency_code;
        }

        public void setPrice_currency_code(String price_currency_code) {
            this.price_currency_code = price_currency_code;
        }
    }


    /**
     * Returns null until setOneTime_Offers is called, since the field has no initial value.
     */
    public OneTimeOffers getOneTime_Offers() {
        return oneTime_Offers;
    }

    public void setOneTime_Offers(OneTimeOffers oneTime_Offers) {
        this.oneTime_Offers = oneTime_Offers;
    }
}
