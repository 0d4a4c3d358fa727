package com.jalnoren.bean;

import java.util.List;

/**
 * A product the user owns: from Google Play (sku and type) or from the account's VIP goods.
 */
public class OwnPurchaseBean {
    private String sku;
    private List<String> moduleIDList;
    private String name;
    /** How the product is unlocked; an owned product needs no ad ("none"). */
    private String purchaseType = "none";
    /** 1 in-app product, 2 subscription. */
    private int productType;
    private long purchaseTime;
    private String purchaseToken;

    public OwnPurchaseBean(String sku, List<String> moduleIDList) {
        this.sku = sku;
        this.moduleIDList = moduleIDList;
    }

    public String getSku() {
        return sku;
    }

    public List<String> getModuleIDList() {
        return moduleIDList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
