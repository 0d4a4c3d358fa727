package com.jalnoren.bean;

/**
 * A product to look up on Google Play: its id and its type (1 in-app, 2 subscription).
 */
public class PurchaseBean {
    private final String productId;
    private final int productType;

    public PurchaseBean(String productId, int productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public static PurchaseBean createSubs(String productId) {
        return new PurchaseBean(productId, 2);
    }

    public String getProductId() {
        return productId;
    }

    public int getProductType() {
        return productType;
    }
}
