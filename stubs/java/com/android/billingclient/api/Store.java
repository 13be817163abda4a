// Stand-in for Google Play Billing: the store behind the stand-in BillingClient. This default store
// takes no payment: a purchase flow ends as cancelled with no purchase, a query of owned purchases
// finds none, and every product asked for is described at one local price. No code outside the
// tests replaces it; a test (in this package, under src/test/java) may put another Store in
// BillingClient.store to play a paid purchase.
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

class Store {
    static final long PRICE_MICROS = 990000;
    static final String CURRENCY = "USD";

    ProductDetails describe(String productId, String productType) {
        return new ProductDetails(productId, productType, PRICE_MICROS, CURRENCY);
    }

    SkuDetails describeSku(String sku, String type) {
        return new SkuDetails(sku, type, PRICE_MICROS, CURRENCY);
    }

    /** The purchase a flow ends with; null: the player left the flow without paying. */
    Purchase buy(BillingFlowParams params) {
        return null;
    }

    /** Purchases owned and not consumed, of one product type. */
    List<Purchase> owned(String productType) {
        return new ArrayList<>();
    }

    /** Response code for acknowledging a purchase; this store owns none (8: ITEM_NOT_OWNED). */
    int acknowledge(String purchaseToken) {
        return 8;
    }

    static String formatPrice(long micros, String currencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(Currency.getInstance(currencyCode));
        return format.format(micros / 1000000.0);
    }
}
