// Stand-in for Google Play Billing (com.android.billingclient, not served here): only the members
// the app uses, backed by the in-memory BillingStandIn store.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
