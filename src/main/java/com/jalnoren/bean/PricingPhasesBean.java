/*
 * An immutable holder of one pricing phase. All five values are set once in the constructor and
 * are only read back after that.
 */
package com.jalnoren.bean;

/**
 * One pricing phase of a subscription offer (e.g. a free week, then the monthly price).
 */
public class PricingPhasesBean {
    private final String price;
    private final String priceTag;
    /**
     * The price in micros, millionths of a currency unit; for example, 4990000 is 4.99.
     */
    private final long priceAmountMicros;
    private final int billingCycleCount;
    private final String billingPeriod;

    public PricingPhasesBean(String price, String priceTag, long priceAmountMicros, int billingCycleCount,
                             String billingPeriod) {
        this.price = price;
        this.priceTag = priceTag;
        this.priceAmountMicros = priceAmountMicros;
        this.billingCycleCount = billingCycleCount;
        this.billingPeriod = billingPeriod;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceTag() {
        return priceTag;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public int getBillingCycleCount() {
        return billingCycleCount;
    }

    public String getBillingPeriod() {
        return billingPeriod;
    }
}
