/*
 * Carries one store purchase: its name, sku, product type, purchase token, order id and extra
 * text. All are fixed at construction except the auto-renew flag. AccountManager's
 * PurchaseBusiness stores these and treats the purchase token as the key of an order.
 */
package com.ralbetec.jalnoren.overseas.account.base.bean;

/**
 * A store purchase handed to the account service. productType: 1 in-app, 2 subscription.
 */
public class PurchasedBean {
    private final String name;
    private final String sku;
    private final int productType;
    private final String purchaseToken;
    private final String orderId;
    private final String extra;
    /**
     * The only mutable field; it is false until setAutoRenewing is called.
     */
    private boolean autoRenewing;

    public PurchasedBean(String name, String sku, int productType, String purchaseToken, String orderId, String extra) {
        this.name = name;
        this.sku = sku;
        this.productType = productType;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.extra = extra;
    }

    public String getName() {
        return name;
    }

    public String getSku() {
        return sku;
    }

    public int getProductType() {
        return productType;
    }

    /**
     * Returns purchaseToken. PurchaseBusiness.syncOrder drops an earlier bean with an equal token
     * before adding this one, so the later bean wins.
     */
    public String getPurchaseToke() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }
}
