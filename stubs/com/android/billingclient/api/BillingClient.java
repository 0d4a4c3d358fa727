// Stand-in for Google Play Billing (com.android.billingclient, not served here): only the members
// the app uses, backed by the in-memory BillingStandIn store.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * Answers at once, on the calling thread, from BillingStandIn. Connecting always succeeds; a
 * client that is not connected answers SERVICE_DISCONNECTED.
 */
public final class BillingClient {
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored, whereas the library's builder keeps it to bind to the Play Store
     * billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(ok());
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        if (!ready) {
            l.onProductDetailsResponse(disconnected(), java.util.Collections.emptyList());
            return;
        }
        l.onProductDetailsResponse(ok(), BillingStandIn.products(params.productList));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        if (!ready) {
            l.onQueryPurchasesResponse(disconnected(), new java.util.ArrayList<>());
            return;
        }
        l.onQueryPurchasesResponse(ok(), BillingStandIn.getPurchases(params.productType));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener l) {
        if (!ready) {
            l.onPurchaseHistoryResponse(disconnected(), null);
            return;
        }
        l.onPurchaseHistoryResponse(ok(), BillingStandIn.history(params.productType));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        if (!ready) {
            l.onConsumeResponse(disconnected(), params.purchaseToken);
            return;
        }
        l.onConsumeResponse(BillingStandIn.consume(params.purchaseToken) ? ok() : notOwned(), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        if (!ready) {
            l.onAcknowledgePurchaseResponse(disconnected());
            return;
        }
        l.onAcknowledgePurchaseResponse(BillingStandIn.acknowledge(params.purchaseToken) ? ok() : notOwned());
    }

    /** No payment screen: the flow ends at once with the result a test has set, else unpaid. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        if (params.productDetailsParamsList.isEmpty()) {
            return BillingStandIn.result(BillingResponseCode.DEVELOPER_ERROR, "no product");
        }
        String productType = params.productDetailsParamsList.get(0).productDetails.getProductType();
        String oldToken = params.subscriptionUpdateParams == null ? null : params.subscriptionUpdateParams.oldPurchaseToken;
        BillingStandIn.Flow flow = BillingStandIn.takeFlow(productType, oldToken);
        listener.onPurchasesUpdated(flow.result, flow.purchases);
        return ok();
    }

    private static BillingResult ok() {
        return BillingStandIn.result(BillingResponseCode.OK, "");
    }

    private static BillingResult notOwned() {
        return BillingStandIn.result(BillingResponseCode.ITEM_NOT_OWNED, "not owned");
    }

    private static BillingResult disconnected() {
        return BillingStandIn.result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * A no-op, and build never checks that it was called, whereas the library's build throws
         * when pending purchases were not enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    /**
     * Holds only some of the library's response codes; the library also has others such as ERROR
     * and NETWORK_ERROR.
     */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }
}
