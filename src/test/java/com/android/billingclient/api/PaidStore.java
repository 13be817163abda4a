package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Test code only: a store whose purchase flows end paid (or pending, as the test sets), and which
 * keeps what was bought as owned. install() puts it behind every BillingClient; uninstall() puts
 * back the default store, which takes no payment.
 */
public class PaidStore extends Store {
    public int state = Purchase.PurchaseState.PURCHASED;
    private final Map<JSONObject, String> bought = new LinkedHashMap<>(); // purchase -> product type

    public static PaidStore install() {
        PaidStore store = new PaidStore();
        BillingClient.store = store;
        return store;
    }

    public static void uninstall() {
        BillingClient.store = new Store();
    }

    /** The pending purchases are paid at last, as when the player pays at a shop later. */
    public void settle() {
        for (JSONObject json : bought.keySet()) {
            put(json, "purchaseState", Purchase.PurchaseState.PURCHASED);
        }
    }

    @Override
    Purchase buy(BillingFlowParams params) {
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        JSONObject json = new JSONObject();
        put(json, "productIds", new JSONArray().put(details.getProductId()));
        put(json, "purchaseState", state);
        put(json, "purchaseToken", "token-" + params.obfuscatedAccountId);
        put(json, "obfuscatedAccountId", params.obfuscatedAccountId);
        put(json, "obfuscatedProfileId", params.obfuscatedProfileId);
        bought.put(json, details.getProductType());
        return purchase(json);
    }

    @Override
    List<Purchase> owned(String productType) {
        List<Purchase> out = new ArrayList<>();
        for (Map.Entry<JSONObject, String> entry : bought.entrySet()) {
            if (productType.equals(entry.getValue())) {
                out.add(purchase(entry.getKey()));
            }
        }
        return out;
    }

    private static Purchase purchase(JSONObject json) {
        try {
            return new Purchase(json.toString(), "test-signature");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
