/*
 * Gson models of the goods list answer. The outer object holds GoodsList, and each entry holds
 * Sku, ModuleIDList and Name, mapped by their SerializedName keys.
 */
package com.ralbetec.android.account.base.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** The account's in-app goods (its equity). */
public class InAppGoodsListBean {
    /**
     * Left null when the answer has no GoodsList key, so check it before iterating.
     */
    @SerializedName("GoodsList")
    private List<InAppGoodsBean> goodsList;

    public List<InAppGoodsBean> getGoodsList() {
        return goodsList;
    }

    public static class InAppGoodsBean {
        @SerializedName("Sku")
        private String sku;
        /**
         * Gson fills this as an ArrayList, matching the declared type, and leaves it null when the
         * key is absent.
         */
        @SerializedName("ModuleIDList")
        private ArrayList<String> moduleIDList;
        @SerializedName("Name")
        private String name;

        public String getSku() {
            return sku;
        }

        public ArrayList<String> getModuleIDList() {
            return moduleIDList;
        }

        public String getName() {
            return name;
        }
    }
}
