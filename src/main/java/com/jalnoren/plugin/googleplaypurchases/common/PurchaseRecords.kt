/*
 * Holds the billing state of one Google Play session: the purchase in progress, a pending one, the
 * owned in-app and subscription purchases, and their history records. It turns these into the
 * beans that other layers use. The getters hand out the live lists, so whoever fills them changes
 * what every later conversion reads. getOwnPurchases, getPurchasedBeans and
 * getPurchaseHistoryBeans each walk in-app entries first, then subscriptions, so their results
 * keep that order. The companion factory does the per-record mapping, looking up a display name
 * through BillingManager and coding "subs" as 2 and every other type as 1.
 */
package com.jalnoren.plugin.googleplaypurchases.common

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.jalnoren.bean.OwnPurchaseBean
import com.ralbetec.jalnoren.overseas.account.base.bean.PurchasedBean
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 购买记录封装
 */
class PurchaseRecords {

    /**
     * Changed only through setCurrentPurchase and nullable, so readers must handle the case where
     * no purchase is in progress.
     */
    private var currentPurchase: Purchase? = null

    private var pendingPurchase: Purchase? = null

    /** 历史内购记录 */
    private val inAppHistory: ArrayList<PurchaseHistoryRecord> = ArrayList()

    /** 历史订阅记录 */
    private val subsHistory: ArrayList<PurchaseHistoryRecord> = ArrayList()

    /** 当前商品 Purchase（含 token） */
    private val inAppPurchases: ArrayList<Purchase> = ArrayList()

    /** 当前订阅 Purchase（含 token） */
    private val subsPurchases: ArrayList<Purchase> = ArrayList()

    fun getCurrentPurchase(): Purchase? = currentPurchase

    /**
     * Returns the backing list itself, not a copy; this class never adds to it, so history only
     * reaches getPurchaseHistoryBeans through lists obtained from these getters.
     */
    fun getInAppHistory(): ArrayList<PurchaseHistoryRecord> = inAppHistory

    /**
     * Builds a new list on each call. The first product id serves both as the sku and as the
     * single entry of the sku list, and productType records which list the purchase came from (an
     * entry in subsPurchases gives 2).
     */
    fun getOwnPurchases(): List<OwnPurchaseBean> {
        val list = mutableListOf<OwnPurchaseBean>()
        inAppPurchases.forEach { purchase ->
            val sku = purchase.products[0]
            val skuArr = arrayListOf(sku)
            val current = OwnPurchaseBean(sku, skuArr)
            current.purchaseTime = purchase.purchaseTime
            current.purchaseToken = purchase.purchaseToken
            // type 1为商品 2为订阅
            current.productType = 1
            list.add(current)
        }
        subsPurchases.forEach { purchase ->
            val sku = purchase.products[0]
            val skuArr = arrayListOf(sku)
            val subs = OwnPurchaseBean(sku, skuArr)
            subs.purchaseTime = purchase.purchaseTime
            subs.purchaseToken = purchase.purchaseToken
            // type 1为商品 2为订阅
            subs.productType = 2
            list.add(subs)
        }
        return list
    }

    fun getInAppPurchases(): ArrayList<Purchase> = inAppPurchases

    /**
     * 内购 + 订阅转 PurchasedBean 列表
     */
    fun getPurchasedBeans(): CopyOnWriteArrayList<PurchasedBean> {
        val purchases = CopyOnWriteArrayList<PurchasedBean>()
        inAppPurchases.forEach { purchase ->
            purchases.add(toPurchasedBean(purchase, "inapp"))
        }
        subsPurchases.forEach { purchase ->
            purchases.add(toPurchasedBean(purchase, "subs"))
        }
        return purchases
    }

    fun getSubsHistory(): ArrayList<PurchaseHistoryRecord> = subsHistory

    fun getSubsPurchases(): ArrayList<Purchase> = subsPurchases

    fun getPendingPurchase(): Purchase? = pendingPurchase

    /**
     * 内购 + 订阅历史 PurchaseHistoryRecord → PurchasedBean 列表
     */
    fun getPurchaseHistoryBeans(): CopyOnWriteArrayList<PurchasedBean> {
        val purchases = CopyOnWriteArrayList<PurchasedBean>()
        inAppHistory.forEach { purchase ->
            purchases.add(toPurchasedBeanFromHistory(purchase, "inapp"))
        }
        subsHistory.forEach { purchase ->
            purchases.add(toPurchasedBeanFromHistory(purchase, "subs"))
        }
        return purchases
    }

    fun setCurrentPurchase(purchase: Purchase?) {
        currentPurchase = purchase
    }

    fun setPendingPurchase(purchase: Purchase?) {
        pendingPurchase = purchase
    }

    /**
     * PurchasedBean 工厂伴生对象
     * 提供 Purchase / PurchaseHistoryRecord → PurchasedBean 的转换
     */
    companion object PurchasedBeanFactory {

        /**
         * 从 Purchase（当前购买）创建 PurchasedBean
         *
         * @param purchase 购买信息
         * @param type     "inapp" 或 "subs"
         */
        fun toPurchasedBean(purchase: Purchase, type: String): PurchasedBean {
            val sku = purchase.products[0]
            // The name falls back to an empty string when BillingManager has no details for the
            // sku.
            val name = BillingManager.getProductDetails(sku)?.name ?: ""
            // Only the exact string "subs" gives 2, so a misspelt type such as "sub" produces an
            // in-app bean with 1.
            val payType = if ("subs" == type) 2 else 1
            val bean = PurchasedBean(
                name,
                sku,
                payType,
                purchase.purchaseToken,
                purchase.orderId,
                purchase.originalJson
            )
            bean.isAutoRenewing = purchase.isAutoRenewing
            return bean
        }

        /**
         * 从 PurchaseHistoryRecord（历史记录）创建 PurchasedBean
         *
         * @param purchase 购买历史信息
         * @param type     "inapp" 或 "subs"
         */
        fun toPurchasedBeanFromHistory(purchase: PurchaseHistoryRecord, type: String): PurchasedBean {
            val sku = purchase.products[0]
            val name = BillingManager.getProductDetails(sku)?.name ?: ""
            val payType = if ("subs" == type) 2 else 1
            return PurchasedBean(
                name,
                sku,
                payType,
                purchase.purchaseToken,
                null,
                purchase.originalJson
            )
        }

        /**
         * 从商品信息直接创建 PurchasedBean
         *
         * @param sku  商品 SKU
         * @param type "inapp" 或 "subs"
         */
        fun createPurchasedBean(sku: String, type: String): PurchasedBean {
            val name = BillingManager.getProductDetails(sku)?.name ?: ""
            val payType = if ("subs" == type) 2 else 1
            // Token, order id and json are empty strings, so this bean describes a product rather
            // than a completed purchase.
            return PurchasedBean(name, sku, payType, "", "", "")
        }
    }
}
