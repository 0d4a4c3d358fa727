// Stand-in for Google Play Billing (com.android.billingclient, not served here): only the members
// the app uses, backed by the in-memory BillingStandIn store.
package com.android.billingclient.api;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-memory Play store behind the stand-in BillingClient. It starts empty: no products, no
 * purchases, and every purchase flow ends unpaid (BILLING_UNAVAILABLE, no purchase). Only a test's
 * own calls below fill the catalogue, give the user a purchase or set the next flow's result.
 */
public final class BillingStandIn {
    private static final List<ProductDetails> catalogue = new ArrayList<>();
    private static final Map<String, List<Purchase>> owned = new HashMap<>();
    private static final Map<String, List<PurchaseHistoryRecord>> history = new HashMap<>();
    private static BillingResult nextFlowResult;
    private static Purchase nextFlowPurchase;

    private BillingStandIn() {
    }

    /** Adds (or replaces, by product id and type) a product of the catalogue. */
    public static synchronized void addProduct(ProductDetails details) {
        catalogue.removeIf(d -> d.getProductId().equals(details.getProductId())
                && d.getProductType().equals(details.getProductType()));
        catalogue.add(details);
    }

    /** Gives the user a purchase of the given product type ("inapp" or "subs"). */
    public static synchronized void addPurchase(String productType, Purchase purchase) {
        list(owned, productType).add(purchase);
        try {
            list(history, productType).add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Sets the result of the next purchase flow only. With OK the purchase becomes owned; a null
     * purchase is delivered as no purchase list.
     */
    public static synchronized void setPurchaseResult(int responseCode, Purchase purchase) {
        nextFlowResult = result(responseCode, "set by the caller");
        nextFlowPurchase = purchase;
    }

    /** The purchases the user owns now of a product type. */
    public static synchronized List<Purchase> getPurchases(String productType) {
        return new ArrayList<>(list(owned, productType));
    }

    public static synchronized void reset() {
        catalogue.clear();
        owned.clear();
        history.clear();
        nextFlowResult = null;
        nextFlowPurchase = null;
    }

    static synchronized List<ProductDetails> products(List<QueryProductDetailsParams.Product> asked) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : asked) {
            for (ProductDetails details : catalogue) {
                if (details.getProductId().equals(product.productId)
                        && details.getProductType().equals(product.productType)) {
                    found.add(details);
                }
            }
        }
        return found;
    }

    static synchronized List<PurchaseHistoryRecord> history(String productType) {
        return new ArrayList<>(list(history, productType));
    }

    static synchronized boolean acknowledge(String token) {
        Purchase purchase = find(token);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        return purchase != null;
    }

    static synchronized boolean consume(String token) {
        Purchase purchase = find(token);
        for (List<Purchase> purchases : owned.values()) {
            purchases.remove(purchase);
        }
        return purchase != null;
    }

    /** Takes the result set for this flow; OK makes the purchase owned and ends the replaced one. */
    static synchronized Flow takeFlow(String productType, String oldPurchaseToken) {
        Flow flow = new Flow();
        if (nextFlowResult == null) {
            flow.result = result(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
                    "Google Play Billing stand-in: no payment is made");
            return flow;
        }
        flow.result = nextFlowResult;
        if (nextFlowPurchase != null) {
            flow.purchases = new ArrayList<>();
            flow.purchases.add(nextFlowPurchase);
            if (nextFlowResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (oldPurchaseToken != null) {
                    consume(oldPurchaseToken);
                }
                addPurchase(productType, nextFlowPurchase);
            }
        }
        nextFlowResult = null;
        nextFlowPurchase = null;
        return flow;
    }

    static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static Purchase find(String token) {
        for (List<Purchase> purchases : owned.values()) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseToken().equals(token)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    private static <T> List<T> list(Map<String, List<T>> map, String productType) {
        List<T> list = map.get(productType);
        if (list == null) {
            list = new ArrayList<>();
            map.put(productType, list);
        }
        return list;
    }

    static final class Flow {
        BillingResult result;
        List<Purchase> purchases;
    }
}
