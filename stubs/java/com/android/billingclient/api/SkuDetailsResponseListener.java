// Stand-in for Google Play Billing (com.android.billingclient.api.SkuDetailsResponseListener): answer to an (older API) SKU details query.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
