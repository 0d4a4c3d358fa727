// Stand-in for Google Play Billing (com.android.billingclient, not served here): only the members
// the app uses, backed by the in-memory BillingStandIn store.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A purchase read from its Play JSON ("orderId", "productId" or "productIds", "purchaseTime",
 * "purchaseToken", "purchaseState" (4 = pending), "acknowledged", "autoRenewing") and signature.
 */
public final class Purchase {
    private final String originalJson;
    private final String signature;
    private final String orderId;
    private final List<String> products = new ArrayList<>();
    private final long purchaseTime;
    private final String purchaseToken;
    private final int purchaseState;
    private final boolean autoRenewing;
    /** Set by the store when the purchase is acknowledged. */
    boolean acknowledged;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        String order = json.optString("orderId");
        this.orderId = order.isEmpty() ? null : order;
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.getString(i));
            }
        } else if (json.has("productId")) {
            products.add(json.getString("productId"));
        }
        this.purchaseTime = json.optLong("purchaseTime");
        this.purchaseToken = json.optString("token", json.optString("purchaseToken"));
        this.purchaseState = json.optInt("purchaseState", 0) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
        this.acknowledged = json.optBoolean("acknowledged", true);
        this.autoRenewing = json.optBoolean("autoRenewing");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public List<String> getProducts() {
        return products;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    /**
     * The library reads this from the JSON; here the store can set it on this same object, so a
     * Purchase the app holds turns acknowledged while getOriginalJson keeps the old value.
     */
    public boolean isAcknowledged() {
        return acknowledged;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    /**
     * Unlike the library, there is no equals or hashCode here, so Purchases from the same JSON and
     * signature are not equal.
     */
    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }
}
