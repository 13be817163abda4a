/*
 * Describes a subscription goods item as BaseLocalGoods plus a list of SubOffers. Each SubOffers
 * holds a base plan id, offer id, offer token, offer tags and a list of PricingPhase entries. A
 * PricingPhase has the same three price fields as a one-time offer, together with a billing
 * period, a recurrence mode and a billing cycle count. All three classes are plain holders with no
 * checks.
 */
package com.ixraro.cyisdk.pay.entiy;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅商品类
 */
public class SubLocalGoods extends BaseLocalGoods {

    /**
     * 成员变量
     **/
    ArrayList<SubOffers> sub_offers;



    /**
     * 内部class：BasePlan信息
     */
    public static class SubOffers {
        String basePlanId;
        String offerId;
        String offerIdToken;
        List<String> offerTags;

        ArrayList<PricingPhase> pricePhases;

        /**
         * The three id getters of SubOffers return an empty string in place of null. The list
         * getters return the stored list, which may be null.
         */
        public String getOfferIdToken() {
            return offerIdToken == null ? "" : offerIdToken;
        }

        public void setOfferIdToken(String offerIdToken) {
            this.offerIdToken = offerIdToken;
        }

        public String getOfferId() {
            return offerId == null ? "" : offerId;
        }

        public void setOfferId(String offerId) {
            this.offerId = offerId;
        }

        public String getBasePlanId() {
            return basePlanId == null ? "" : basePlanId;
        }

        public void setBasePlanId(String basePlanId) {
            this.basePlanId = basePlanId;
        }

        /**
         * Returns the stored list itself, so changes made through it change this offer.
         */
        public ArrayList<PricingPhase> getPricePhases() {
            return pricePhases;
        }

        public void setPricePhases(ArrayList<PricingPhase> pricePhases) {
            this.pricePhases = pricePhases;
        }

        public List<String> getOfferTags() {
            return offerTags;
        }

        public void setOfferTags(List<String> offerTags) {
            this.offerTags = offerTags;
        }
    }

    /**
     * Numeric fields are 0 and string fields null when never set, and the getters return them
     * unchanged.
     */
    public static class PricingPhase {
        String price;
        long price_amount_micros;
        String price_currency_code;

        String billingPeriod;
        int recurrenceMode;
        int billingCycleCount;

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

        public String getBillingPeriod() {
            return billingPeriod;
        }

        public void setBillingPeriod(String billingPeriod) {
            this.billingPeriod = billingPeriod;
        }

        public int getRecurrenceMode() {
            return recurrenceMode;
        }

        public void setRecurrenceMode(int recurrenceMode) {
            this.recurrenceMode = recurrenceMode;
        }

        public int getBillingCycleCount() {
            return billingCycleCount;
        }

        public void setBillingCycleCount(int billingCycleCount) {
            this.billingCycleCount = billingCycleCount;
        }
    }


    /**
     * Returns null until setSub_offers is called, and otherwise the stored list itself rather than
     * a copy.
     */
    public ArrayList<SubOffers> getSub_offers() {
        return sub_offers;
    }

    public void setSub_offers(ArrayList<SubOffers> sub_offers) {
        this.sub_offers = sub_offers;
    }
}
