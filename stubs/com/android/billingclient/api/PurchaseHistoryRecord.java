// Stand-in for Google Play Billing (com.android.billingclient, not served here): only the members
// the app uses, backed by the in-memory BillingStandIn store.
package com.android.billingclient.api;

import org.json.JSONException;

import java.util.List;

/** The record the store keeps of each purchase made, also after it is consumed. */
public final class PurchaseHistoryRecord {
    private final String originalJson;
    private final List<String> products;
    private final String purchaseToken;

    public PurchaseHistoryRecord(String jsonPurchaseInfo, String signature) throws JSONException {
        Purchase parsed = new Purchase(jsonPurchaseInfo, signature);
        this.originalJson = jsonPurchaseInfo;
        this.products = parsed.getProducts();
        this.purchaseToken = parsed.getPurchaseToken();
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
