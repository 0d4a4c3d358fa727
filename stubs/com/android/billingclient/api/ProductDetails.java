// Stand-in for Google Play Billing (com.android.billingclient, not served here): only the members
// the app uses, backed by the in-memory BillingStandIn store.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** A catalogue entry. Tests build these and hand them to BillingStandIn.addProduct. */
public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final String name;
    private final String description;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    /** oneTime is set for "inapp" products, offers for "subs" products; the other one is null. */
    public ProductDetails(String productId, String productType, String name, String description,
                          OneTimePurchaseOfferDetails oneTime, List<SubscriptionOfferDetails> offers) {
        // The library builds ProductDetails only from Play's JSON through a package-private
        // constructor; this stub takes each field from the caller and checks none of them, so a
        // product can carry both or neither of oneTime and offers whatever its type.
        this.productId = productId;
        this.productType = productType;
        this.name = name;
        this.description = description;
        this.oneTimePurchaseOfferDetails = oneTime;
        this.subscriptionOfferDetails = offers == null ? null : new ArrayList<>(offers);
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        public OneTimePurchaseOfferDetails(long priceAmountMicros, String priceCurrencyCode) {
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final List<String> offerTags;
        private final PricingPhases pricingPhases;

        public SubscriptionOfferDetails(String offerToken, List<String> offerTags, List<PricingPhase> phases) {
            this.offerToken = offerToken;
            this.offerTags = new ArrayList<>(offerTags);
            this.pricingPhases = new PricingPhases(phases);
        }

        public String getOfferToken() {
            return offerToken;
        }

        public List<String> getOfferTags() {
            return offerTags;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = new ArrayList<>(pricingPhaseList);
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;
        private final int billingCycleCount;
        private final String billingPeriod;

        public PricingPhase(long priceAmountMicros, String priceCurrencyCode, int billingCycleCount,
                            String billingPeriod) {
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
            this.billingCycleCount = billingCycleCount;
            this.billingPeriod = billingPeriod;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public int getBillingCycleCount() {
            return billingCycleCount;
        }

        public String getBillingPeriod() {
            return billingPeriod;
        }
    }
}
