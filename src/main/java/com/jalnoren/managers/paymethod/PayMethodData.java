package com.jalnoren.managers.paymethod;

import java.util.ArrayList;
import java.util.List;

/**
 * What to pay: the Google sku, its price type (1 in-app, 2 subscription), the subscription offer
 * tags, the subscription it replaces, and the app modules it unlocks.
 */
public class PayMethodData {
    private String name;
    private String desc;
    private String id;
    private String price;
    private String sku;
    private int priceType = 1;
    private List<String> moduleIDList;
    private List<String> offerTags;
    private String oldSku;
    private String oldPurchaseToken;
    private boolean directPurchase;

    /** A purchase of the product whose sku is also the id of the one module it unlocks. */
    public static PayMethodData createPurchasingData(String sku) {
        List<String> modules = new ArrayList<>();
        modules.add(sku);
        return createPurchasingData(sku, "", sku, "", sku, 1, modules);
    }

    public static PayMethodData createPurchasingData(String name, String desc, String id, String price, String sku,
                                                     int priceType, List<String> moduleIDList) {
        PayMethodData data = new PayMethodData();
        data.name = name;
        data.desc = desc;
        data.id = id;
        data.price = price;
        data.sku = sku;
        data.priceType = priceType;
        data.moduleIDList = moduleIDList;
        return data;
    }

    public String getSku() {
        return sku;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public List<String> getOfferTags() {
        return offerTags;
    }

    public void setOfferTags(List<String> offerTags) {
        this.offerTags = offerTags;
    }

    /** The subscription this purchase replaces (upgrade or downgrade). */
    public void setOldSubscribe(String oldSku, String oldPurchaseToken) {
        this.oldSku = oldSku;
        this.oldPurchaseToken = oldPurchaseToken;
    }

    public String getOldSku() {
        return oldSku;
    }

    public String getOldPurchaseToken() {
        return oldPurchaseToken;
    }

    /** Pay straight through the store, without a choice of pay method. */
    public void setDirectPurchase(boolean directPurchase) {
        this.directPurchase = directPurchase;
    }

    public List<String> getModuleIDList() {
        return moduleIDList;
    }
}
