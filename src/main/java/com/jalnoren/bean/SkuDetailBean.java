/*
 * Holds the display data of one Google product. The identity fields and module ids are fixed at
 * construction. Price, price tag and micro amount have setters, and offer tags and pricing phases
 * are set only through theirs, so these can be filled or replaced after the details arrive. Offer
 * tags and pricing phases are not constructor arguments and stay null until they are set, so
 * readers must handle null for in-app products and for offers not yet filled.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * Google product details as the app shows them: in-app price, or a subscription offer with its
 * tags and pricing phases.
 */
public class SkuDetailBean {
    private final String id;
    private final String sku;
    private final String name;
    private final String desc;
    private String price;
    private String priceTag;
    /**
     * The ids of the modules this product unlocks. The list is stored as given, with the same
     * reference, so later changes to the caller's list show here too.
     */
    private final List<String> moduleIDList;
    private final String purchaseType;
    /**
     * The price in micros, millionths of the currency unit. Like price and priceTag, it can be
     * replaced after construction.
     */
    private long priceAmountMicros;
    private List<String> offerTags;
    private List<PricingPhasesBean> pricingPhases;

    public SkuDetailBean(String id, String sku, String name, String desc, String price, String priceTag,
                         List<String> moduleIDList, String purchaseType, long priceAmountMicros) {
        this.id = id;
        this.sku = sku;
        this.name = name;
        this.desc = desc;
        this.price = price;
        this.priceTag = priceTag;
        this.moduleIDList = moduleIDList;
        this.purchaseType = purchaseType;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getId() {
        return id;
    }

    public String getSku() {
        return sku;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceTag() {
        return priceTag;
    }

    public void setPriceTag(String priceTag) {
        this.priceTag = priceTag;
    }

    public List<String> getModuleIDList() {
        return moduleIDList;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public List<String> getOfferTags() {
        return offerTags;
    }

    public void setOfferTags(List<String> offerTags) {
        this.offerTags = offerTags;
    }

    public List<PricingPhasesBean> getPricingPhases() {
        return pricingPhases;
    }

    public void setPricingPhases(List<PricingPhasesBean> pricingPhases) {
        this.pricingPhases = pricingPhases;
    }
}
