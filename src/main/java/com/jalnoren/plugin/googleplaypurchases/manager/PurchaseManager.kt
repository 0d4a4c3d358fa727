/*
 * Turns Google Play Billing results into the app's own purchase beans and stored flags.
 * queryOwnInApp runs a callback chain (in-app purchases, then subscriptions, then, if a history
 * observer is given, in-app history and subscription history), and each step moves on even when
 * the one before fails. Along the chain one PurchaseRecords is filled, the SpUtil flags for
 * no-ads, unlock-all and VIP are rewritten, and purchasedList and cachedPurchases are replaced.
 * verifyPurchase launches a purchase and sets the same flags for the product bought, while
 * syncOrder adds a purchase to purchasedList and sends it to the account service.
 * querySkuDetailsFor turns product details into SkuDetailBean lists, one product type per request.
 */
package com.jalnoren.plugin.googleplaypurchases.manager

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.QueryProductDetailsParams
import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.bean.PricingPhasesBean
import com.jalnoren.bean.PurchaseBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.helper.BBPayHelper
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.net.observer.BaseObserver
import com.jalnoren.plugin.googleplaypurchases.common.BillingManager
import com.jalnoren.plugin.googleplaypurchases.common.PurchaseRecords
import com.jalnoren.plugins.ad.AdManager
import com.jalnoren.plugins.pao.ShopPao
import com.jalnoren.utils.BBCommonHelp
import com.jalnoren.utils.SpUtil
import com.ralbetec.jalnoren.base.proxy.AnalysisManager
import com.ralbetec.jalnoren.base.proxy.LogUtil
import com.ralbetec.jalnoren.overseas.account.base.AccountManager
import com.ralbetec.jalnoren.overseas.account.base.bean.PurchasedBean
import com.ralbetec.jalnoren.overseas.account.base.callback.RequestCallback
import rx.Observer
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.roundToInt

object PurchaseManager {

    /**
     * Seconds in one week (604800), compared in isExpired against elapsed seconds.
     */
    private const val WEEK_SECONDS = 60 * 60 * 24 * 7L

    /**
     * Beans built from purchase history; updateCachedPurchases swaps in a new list, and
     * getAllPurchases lists these after purchasedList.
     */
    private var cachedPurchases = CopyOnWriteArrayList<PurchasedBean>()
    /**
     * Beans for currently owned products. addPurchased and syncPurchase append to it, and
     * queryOwnSubs replaces the whole list, which drops entries appended before that call.
     */
    private var purchasedList = CopyOnWriteArrayList<PurchasedBean>()


    /**
     * Called when a subscription is found owned (queryOwnSubs) or bought (verifyPurchase).
     */
    private fun refreshShop() {
        ShopPao.refreshData()

    }


    /**
     * Wraps each purchasedList entry in an OwnPurchaseBean whose id and product list both hold the
     * sku, and copies productType. Returns an empty list when nothing is owned.
     */
    fun getOwnPurchases(): List<OwnPurchaseBean> {
        val ownPurchases = ArrayList<OwnPurchaseBean>()
        for (purchasedBean in purchasedList) {
            val ownPurchaseBean =
                OwnPurchaseBean(purchasedBean.sku, arrayListOf(purchasedBean.sku))
            ownPurchaseBean.productType = purchasedBean.productType
            ownPurchases.add(ownPurchaseBean)
        }
        return ownPurchases
    }

    /**
     * Only disconnects BillingManager; neither purchase list is cleared here.
     */
    fun reloadCache() {
        BillingManager.disconnect()
    }


    /**
     * Builds one SkuDetailBean per subscription offer that has at least one pricing phase. With a
     * list, every such bean is appended and null is returned. With a null list, as from
     * getSkuDetail, the first usable offer's bean is returned. Returns null when the product has
     * no offers.
     */
    private fun buildSubscriptionSku(
        productDetails: ProductDetails,
        skuDetailBeans: ArrayList<SkuDetailBean>?
    ): SkuDetailBean? {
        val offerList = productDetails.subscriptionOfferDetails
        if (offerList.isNullOrEmpty()) return null


        for (offerDetail in offerList) {
            val phases = offerDetail.pricingPhases
            val phasesList = phases.pricingPhaseList
            // Offers without phases give no bean.
            if (phasesList.isEmpty()) continue


            // Top-level price fields stay empty or zero; subscription prices are carried only in
            // pricingPhases.
            val skuDetailBean = SkuDetailBean(
                productDetails.productId, productDetails.productId, productDetails.name, productDetails.description,
                "", "", arrayListOf(productDetails.productId), "", 0L
            )
            skuDetailBean.offerTags = offerDetail.offerTags

            val pricingPhases = ArrayList<PricingPhasesBean>()
            for (pricingPhase in phasesList) {
                // Each phase is formatted separately, e.g. 4990000 micros in "USD" gives
                // "4.99USD".
                val price = formatPrice(
                    pricingPhase.priceAmountMicros,
                    pricingPhase.priceCurrencyCode
                )
                pricingPhases.add(
                    PricingPhasesBean(
                        price,
                        pricingPhase.priceCurrencyCode,
                        pricingPhase.priceAmountMicros,
                        pricingPhase.billingCycleCount,
                        pricingPhase.billingPeriod
                    )
                )
            }

            skuDetailBean.pricingPhases = pricingPhases
            // The elvis branch runs only when skuDetailBeans is null, so the loop stops at the
            // first bean in that case.
            skuDetailBeans?.add(skuDetailBean) ?: return skuDetailBean
        }
        return null
    }


    /**
     * Marks owned products in purchaseRecords: remove_ads and remove_ads_7days go to the current
     * slot, and the three unlock_all ids go to the pending slot. Purchases not in the PURCHASED
     * state are skipped. queryOwnSubs later reads both slots to set the stored flags.
     */
    private fun grantPurchases(purchaseRecords: PurchaseRecords, purchases: List<Purchase>) {
        for (purchase in purchases) {
            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                continue
            }
            if (purchase.products.contains("remove_ads")) {
                // 去广告
                purchaseRecords.setCurrentPurchase(purchase)
            }
            if (purchase.products.contains("remove_ads_7days")) {
                // 去广告
                purchaseRecords.setCurrentPurchase(purchase)
            }
            if (purchase.products.contains("unlock_all")) {
                // 上锁内容
                purchaseRecords.setPendingPurchase(purchase)
            }
            if (purchase.products.contains("unlock_all2")) {
                // 上锁内容
                purchaseRecords.setPendingPurchase(purchase)
            }
            if (purchase.products.contains("unlock_all3")) {
                // 上锁内容
                purchaseRecords.setPendingPurchase(purchase)
            }

        }
    }


    // 保存缓存数据
    private fun updateCachedPurchases(
        records: PurchaseRecords,
        purchaseObserver: Observer<List<PurchasedBean>>?
    ) {
        // Called on both the success and the error of the subscription history query, so the
        // observer gets the combined list either way.
        cachedPurchases = records.getPurchaseHistoryBeans()
        purchaseObserver?.onNext(getAllPurchases())
    }

    private fun applyNoAdState(isNoAdState: Boolean) {
        // Only stores the flag. Banners are removed only when BBPayHelper.isPaid() is true, and
        // passing false does not bring banners back here.
        SpUtil.putBoolean("PLUGIN_GOOGLEPLAYNB0_NOAD", isNoAdState)
        if (BBPayHelper.isPaid()) {
            AdManager.banner.removeAllBanner()
        }
    }


    /**
     * Order-insensitive comparison: true when both are null, or when the sizes match and every
     * offer tag is in targetTags. Example: ["a","b"] against ["b","a"] gives true, and null
     * against [] gives false.
     */
    private fun offerTagsMatch(offerTags: List<String>?, targetTags: List<String>?): Boolean {
        if (offerTags == null && targetTags == null) return true
        if (offerTags == null || targetTags == null) return false
        if (offerTags.size != targetTags.size) return false
        for (tag in offerTags) {
            if (!targetTags.contains(tag)) return false
        }
        return true
    }

    fun getPurchasedList(): List<PurchasedBean> {
        // Returns the live list itself, not a copy.
        return purchasedList
    }

    fun addPurchased(sku: String, productType: String) {
        // Adds a locally built bean without contacting Play or the account service.
        val purchasedBean = PurchaseRecords.createPurchasedBean(sku, productType)
        purchasedList.add(purchasedBean)
    }

    fun syncOrder(purchase: Purchase) {
        LogUtil.i("Account", "开始同步订单")
        // Only the first product id is used, and an empty product list would throw here.
        val productId = purchase.products[0]
        // If BillingManager already holds details, the sync runs at once; otherwise a SUBS lookup
        // starts, falling back to INAPP.
        val productDetails = BillingManager.getProductDetails(productId)
        if (productDetails == null) {
            LogUtil.i("Account", "未获取到商品描述，开始查询")
            querySubsDetails(purchase)
        } else {
            LogUtil.i("Account", "已获取到商品描述")
            syncPurchase(purchase, productDetails)
        }
    }

    private fun syncPurchase(purchase: Purchase, productDetails: ProductDetails) {
        LogUtil.i("Account", "开始同步逻辑")
        val itemType = productDetails.productType
        // Records the purchase locally before sending it to the account service.
        val purchasedBean = PurchaseRecords.toPurchasedBean(purchase, itemType)
        purchasedList.add(purchasedBean)
        syncOrderToAccount(purchase, productDetails)
    }

    /**
     * Last step of the history chain, run after queryHistoryInApp. It appends subscription
     * history, then refreshes the cache and notifies the observer.
     */
    fun queryHistorySubs(
        purchaseRecords: PurchaseRecords,
        purchaseObserver: Observer<List<PurchasedBean>>?
    ) {
        BillingManager
            .queryPurchaseHistory(BillingClient.ProductType.SUBS, object :
                BaseObserver<List<PurchaseHistoryRecord>>() {
                override fun onNext(t: List<PurchaseHistoryRecord>) {
                    super.onNext(t)
                    purchaseRecords.getSubsHistory().addAll(t)
                    updateCachedPurchases(purchaseRecords, purchaseObserver)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // On error the cache holds only what was gathered so far, e.g. in-app history
                    // alone.
                    updateCachedPurchases(purchaseRecords, purchaseObserver)
                }
            })
    }

    /**
     * First lookup for an unknown product. An empty result or an error falls back to
     * queryInAppDetailsFor, and only the first returned detail is synced.
     */
    private fun querySubsDetails(purchase: Purchase) {
        val productId = purchase.products[0]

        val productList = arrayListOf(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )
        BillingManager.queryProductDetails(productList, object : Observer<List<ProductDetails>> {
            override fun onNext(t: List<ProductDetails>) {
                if (t.isEmpty()) {
                    LogUtil.i("Account", "查询订阅商品描述失败 empty")
                    queryInAppDetailsFor(purchase)
                    return
                }
                for (productDetails in t) {
                    LogUtil.i("Account", "查询订阅商品描述陈成功")
                    syncPurchase(purchase, productDetails)
                    return
                }
            }

            override fun onError(e: Throwable?) {
                LogUtil.i("Account", "查询订阅商品描述失败")
                queryInAppDetailsFor(purchase)
            }

            override fun onCompleted() {
            }
        })
    }

    /**
     * Groups requested products by type (productType 2 as SUBS, any other value as INAPP), then
     * queries one type at a time into a fresh result list.
     */
    fun querySkuDetailsFor(productList: List<PurchaseBean>, skuObserver: Observer<List<SkuDetailBean>>?) {
        val map = HashMap<String, ArrayList<PurchaseBean>>()
        for (purchaseBean in productList) {
            val productType = if (2 == purchaseBean.productType) {
                BillingClient.ProductType.SUBS
            } else {
                BillingClient.ProductType.INAPP
            }
            var list = map[productType]
            if (null == list) {
                list = ArrayList()
                map[productType] = list
            }
            list.add(purchaseBean)
        }

        querySkuDetails(map, ArrayList(), skuObserver)
    }

    /**
     * Recursive: each call removes one type from map (SUBS first), queries it, and onCompleted
     * calls again with what remains. Example: with both types, the first call queries SUBS, the
     * second INAPP, and the third finds the map empty and emits the gathered list.
     */
    private fun querySkuDetails(
        map: HashMap<String, ArrayList<PurchaseBean>>, skuDetailBeans: ArrayList<SkuDetailBean>,
        skuObserver: Observer<List<SkuDetailBean>>?
    ) {
        if (map.isEmpty()) {
            skuObserver?.onNext(skuDetailBeans)
            skuObserver?.onCompleted()
            return
        }

        var list = map.remove(BillingClient.ProductType.SUBS)
        if (list.isNullOrEmpty()) {
            // Falls to INAPP when SUBS is absent or empty.
            list = map.remove(BillingClient.ProductType.INAPP)
        }
        // Reached when the only lists left are empty; the results so far are emitted.
        if (list.isNullOrEmpty()) {
            skuObserver?.onNext(skuDetailBeans)
            skuObserver?.onCompleted()
            return
        }

        val productList = ArrayList<QueryProductDetailsParams.Product>()
        for (bean in list) {
            val product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(bean.productId)
            if (bean.productType == 2) {
                product.setProductType(BillingClient.ProductType.SUBS)
            } else {
                product.setProductType(BillingClient.ProductType.INAPP)
            }
            productList.add(product.build())
        }
        BillingManager.queryProductDetails(productList, object : Observer<List<ProductDetails>> {
            override fun onNext(productDetailsList: List<ProductDetails>) {
                // onNext only appends; products of other types are ignored, and emission happens
                // when the recursion ends.
                for (productDetails in productDetailsList) {
                    if (productDetails.productType == BillingClient.ProductType.INAPP) {
                        buildInAppSku(productDetails, skuDetailBeans)
                    } else if (productDetails.productType == BillingClient.ProductType.SUBS) {
                        buildSubscriptionSku(productDetails, skuDetailBeans)
                    }
                }
            }

            override fun onError(e: Throwable?) {
                // The chain continues only from onCompleted, so after an error no further types
                // are queried and the gathered list is not emitted.
                skuObserver?.onError(e)
            }

            override fun onCompleted() {
                // 继续查询下一种商品类型
                querySkuDetails(map, skuDetailBeans, skuObserver)
            }
        })
    }

    /**
     * Returns null when the product has no one-time offer. Otherwise the bean carries the
     * formatted price, the currency code in priceTag and the raw micros, and it is appended to
     * list when one is given.
     */
    private fun buildInAppSku(
        productDetails: ProductDetails,
        list: ArrayList<SkuDetailBean>?
    ): SkuDetailBean? {
        val offerDetail = productDetails.oneTimePurchaseOfferDetails ?: return null
        val skuDetailBean = SkuDetailBean(
            productDetails.productId,
            productDetails.productId,
            productDetails.name,
            productDetails.description,
            "",
            "",
            arrayListOf(productDetails.productId),
            "",
            0L
        )
        skuDetailBean.price = formatPrice(offerDetail.priceAmountMicros, offerDetail.priceCurrencyCode)
        skuDetailBean.priceTag = offerDetail.priceCurrencyCode
        skuDetailBean.priceAmountMicros = offerDetail.priceAmountMicros
        list?.add(skuDetailBean)
        return skuDetailBean
    }


    /**
     * Start of the history chain, called from queryOwnSubs. It appends in-app history, then moves
     * on to subscription history on both success and error.
     */
    fun queryHistoryInApp(
        purchaseRecords: PurchaseRecords,
        purchaseObserver: Observer<List<PurchasedBean>>?
    ) {
        BillingManager
            .queryPurchaseHistory(BillingClient.ProductType.INAPP, object : BaseObserver<List<PurchaseHistoryRecord>>() {
                override fun onNext(t: List<PurchaseHistoryRecord>) {
                    super.onNext(t)
                    purchaseRecords.getInAppHistory().addAll(t)
                    queryHistorySubs(purchaseRecords, purchaseObserver)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    queryHistorySubs(purchaseRecords, purchaseObserver)
                }
            })
    }

    /**
     * Builds a new list with owned beans first and history after; entries present in both appear
     * twice.
     */
    fun getAllPurchases(): List<PurchasedBean> {
        val tempList = ArrayList<PurchasedBean>()
        tempList.addAll(purchasedList)
        tempList.addAll(cachedPurchases)
        return tempList
    }


    /**
     * Second and last lookup; an empty result or an error is only logged, and the purchase is not
     * synced.
     */
    private fun queryInAppDetailsFor(purchase: Purchase) {
        val productId = purchase.products[0]
        val productList = arrayListOf(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        )

        BillingManager.queryProductDetails(productList, object : Observer<List<ProductDetails>> {
            override fun onNext(t: List<ProductDetails>) {
                if (t.isEmpty()) {
                    LogUtil.i("Account", "查询内购商品描述陈失败 empty")
                    return
                }
                for (productDetails in t) {
                    LogUtil.i("Account", "查询内购商品描述陈成功")
                    syncPurchase(purchase, productDetails)
                    return
                }
            }

            override fun onError(e: Throwable?) {
                LogUtil.i("Account", "查询内购商品描述陈失败")
            }

            override fun onCompleted() {
            }
        })
    }

    /**
     * Sends the product to the account service with the purchase token and original JSON as extra.
     * SUBS maps to type 2 and anything else to 1, the same coding used by querySkuDetailsFor.
     */
    private fun syncOrderToAccount(purchase: Purchase, productDetails: ProductDetails) {
        val productId = purchase.products[0]
        val productName = productDetails.name
        val productType = if (productDetails.productType == BillingClient.ProductType.SUBS) {
            2
        } else 1
        val purchaseToken = purchase.purchaseToken
        val extra = purchase.originalJson
        val purchasedBean = PurchasedBean(
            productName, productId, productType, purchaseToken, null, extra
        )

        // All callback outcomes are ignored.
        AccountManager.getPurchaseBusiness().syncOrder(null, purchasedBean, object : RequestCallback<String> {
            override fun onSuccess(result: String) {
            }

            override fun onFail(error: String?) {
            }

            override fun onCancel() {
                super.onCancel()
            }
        })
    }


    /**
     * Picks an offer to buy. It returns null for INAPP products or when there are no offers. With
     * tags, it returns the first offer whose tags match. Otherwise, or with no match, it returns
     * the first offer tagged "basic", and failing that the first offer. Example: tags ["trial"]
     * with no matching offer falls through to a "basic" offer.
     */
    fun selectSubscriptionOffer(
        productDetails: ProductDetails,
        tags: List<String>?
    ): ProductDetails.SubscriptionOfferDetails? {
        if (productDetails.productType == BillingClient.ProductType.INAPP) {
            return null
        }
        val offerDetailsList = productDetails.subscriptionOfferDetails
        if (offerDetailsList.isNullOrEmpty()) return null


        if (tags != null) {
            for (offerDetail in offerDetailsList) {
                if (offerTagsMatch(offerDetail.offerTags, tags)) {
                    return offerDetail
                }
            }
        }


        for (offerDetail in offerDetailsList) {
            val offerTags = offerDetail.offerTags
            if (offerTags.contains("basic")) {
                return offerDetail
            }
        }
        return offerDetailsList[0]
    }


    /**
     * Converts micros to whole units and appends the currency code with no separator. Example:
     * 5000000 gives 5.0, which is whole, so "5USD"; 4990000 gives "4.99USD". Locale.CHINESE
     * formats with '.' as the decimal mark.
     */
    private fun formatPrice(priceMicros: Long, priceCurrencyCode: String): String {
        val price = priceMicros / 1000000.0
        if (price.roundToInt().toDouble() - price == 0.0) {
            return "${price.roundToInt()}" + priceCurrencyCode
        }
        return String.format(Locale.CHINESE, "%.2f", price) + priceCurrencyCode
    }

    /**
     * Requests INAPP details for the given ids, with ProductDetailsObserver as the receiver.
     */
    fun queryInAppProducts(productList: List<String>) {
        val products = ArrayList<QueryProductDetailsParams.Product>()
        for (productId in productList) {
            products.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()
            )
        }
        BillingManager.queryProductDetails(products, ProductDetailsObserver())
    }

    /**
     * Both overrides only defer to BaseObserver.
     */
    class ProductDetailsObserver : BaseObserver<List<ProductDetails>>() {
        override fun onNext(productDetails: List<ProductDetails>) {
            super.onNext(productDetails)
        }

        override fun onError(e: Throwable) {
            super.onError(e)
        }
    }

    /**
     * expireTime is in milliseconds, and the result is true once at least a week has passed since
     * it. Example: 8 days ago is 691200 s, which is at least 604800, so true. A future time gives
     * a negative duration and false.
     */
    fun isExpired(expireTime: Long): Boolean {
        val currentTime = System.currentTimeMillis()
        val duration = (currentTime - expireTime) / 1000
        return duration >= WEEK_SECONDS
    }


    /**
     * 应用内付款
     */
    fun verifyPurchase(data: PayMethodData, purchaseObserver: Observer<String>?) {
        // priceType 2 means subscription; any other value is treated as in-app.
        val skuType = if (2 == data.priceType) {
            BillingClient.ProductType.SUBS
        } else {
            BillingClient.ProductType.INAPP
        }
        val sku = data.sku
        if (sku == null) {
            // A missing sku fails with message "0" and cause "no sku" before any billing flow
            // starts.
            purchaseObserver?.onError(Throwable("0", Throwable("no sku")))
            return
        }

        BillingManager.launchPurchase(
            data,
            skuType, object :
                BaseObserver<List<Purchase>>() {
                // Only the first PURCHASED purchase that holds sku or data.oldSku is handled, and
                // the method then returns. If none matches, for example when only pending
                // purchases arrive, the observer gets an "unknown" error.
                override fun onNext(purchases: List<Purchase>) {
                    for (purchase in purchases) {
                        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                            continue
                        }
                        if (purchase.products.contains(sku) || purchase.products.contains(
                                data.oldSku
                            )
                        ) {
                            // A subscription sku sets no-ads, unlock-all and VIP together; other
                            // products set only the flag for their own family.
                            if (BBCommonHelp.isSubScribeSku(sku)) {
                                // 设置为无广告
                                applyNoAdState(true)
                                // 刷新商店商品数据
                                refreshShop()
                                // 内购unlock_all
                                SpUtil.putBoolean("plugin_google_purchases_unlock_all", true)
                                SpUtil.putBoolean("plugin_google_purchases_subscribe_vip", true)
                            } else {

                                if (purchase.products.contains("remove_ads") ||
                                    purchase.products.contains(
                                        "remove_ads_7days"
                                    )
                                ) {
                                    // 设置为无广告
                                    applyNoAdState(true)
                                }
                                if (purchase.products.contains("unlock_all") ||
                                    purchase.products.contains("unlock_all2") ||
                                    purchase.products.contains("unlock_all3")
                                ) {
                                    SpUtil.putBoolean("plugin_google_purchases_unlock_all", true)
                                }
                            }
                            var orderId = purchase.orderId
                            // A fixed text replaces a null or empty order id in the analytics
                            // event.
                            if (orderId.isNullOrEmpty()) {
                                orderId = "无订单号"
                            }
                            AnalysisManager.recordEvent(
                                "V362A5366_C127_70C8_2CAF_89FC1C890C31", orderId
                            )
                            // The string "1" signals success to the caller.
                            purchaseObserver?.onNext("1")

                            // api 反馈支付成功处理完毕
                            return
                        }
                    }
                    purchaseObserver?.onError(Throwable("unknown"))
                }

                override fun onError(e: Throwable) {
                    purchaseObserver?.onError(e)
                }

                override fun onCompleted() {
                }
            })
    }

    fun queryOwnInApp(
        ownObserver: Observer<List<OwnPurchaseBean>>?,
        purchaseObserver: Observer<List<PurchasedBean>>?
    ) {
        // One PurchaseRecords is shared across the whole chain, from in-app through subscriptions
        // to history.
        val purchaseRecords = PurchaseRecords()
        BillingManager.queryPurchases(BillingClient.ProductType.INAPP, object : BaseObserver<List<Purchase>>() {
            override fun onCompleted() {
            }

            override fun onNext(purchases: List<Purchase>) {
                purchaseRecords.getInAppPurchases().addAll(purchases)
                grantPurchases(purchaseRecords, purchases)
                queryOwnSubs(purchaseRecords, ownObserver, purchaseObserver)
            }

            override fun onError(e: Throwable) {
                // An in-app failure still moves on to subscriptions, with empty in-app records.
                queryOwnSubs(purchaseRecords, ownObserver, purchaseObserver)
            }
        })
    }

    fun getSkuDetail(sku: String): SkuDetailBean? {
        // Synchronous: it uses only details BillingManager already holds, and returns null if they
        // are not loaded.
        val productDetails = BillingManager.getProductDetails(sku) ?: return null
        return when (productDetails.productType) {
            BillingClient.ProductType.INAPP -> buildInAppSku(productDetails, null)
            BillingClient.ProductType.SUBS -> buildSubscriptionSku(productDetails, null)
            else -> null
        }
    }

    /**
     * Ownership step of the chain. It decides the stored flags, replaces purchasedList, notifies
     * ownObserver and, if asked, starts the history chain.
     */
    private fun queryOwnSubs(
        purchaseRecords: PurchaseRecords,
        ownObserver: Observer<List<OwnPurchaseBean>>?,
        purchaseObserver: Observer<List<PurchasedBean>>?
    ) {
        BillingManager.queryPurchases(BillingClient.ProductType.SUBS, object : BaseObserver<List<Purchase>>() {
            override fun onNext(purchases: List<Purchase>) {
                purchaseRecords.getSubsPurchases().addAll(purchases)
                var subPurchase: Purchase? = null
                for (purchase in purchases) {
                    if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                        continue
                    }
                    // Any product id that BBCommonHelp treats as a subscription sku counts; if
                    // several purchases qualify, the last one is kept.
                    for (productId in purchase.products) {
                        if (BBCommonHelp.isSubScribeSku(productId)) {
                            subPurchase = purchase
                        }
                    }
                }

                // unlock_all is true for an unlock in-app purchase or a subscription, while VIP is
                // true only with a subscription.
                val hasUnlockInAppPurchase = purchaseRecords.getPendingPurchase() != null
                SpUtil.putBoolean(
                    "plugin_google_purchases_unlock_all",
                    hasUnlockInAppPurchase || subPurchase != null
                )
                SpUtil.putBoolean("plugin_google_purchases_subscribe_vip", subPurchase != null)
                if (subPurchase != null) {
                    // 刷新商店商品数据
                    refreshShop()
                }
                // Example: owning only unlock_all2 gives unlock_all true, VIP false and no-ads
                // true.
                applyNoAdState(purchaseRecords.getCurrentPurchase() != null || purchaseRecords.getPendingPurchase() != null || subPurchase != null)
                purchasedList = purchaseRecords.getPurchasedBeans()
                ownObserver?.onNext(ArrayList(purchaseRecords.getOwnPurchases()))
                if (purchaseObserver != null) {
                    // The history chain runs only when purchaseObserver was supplied.
                    queryHistoryInApp(purchaseRecords, purchaseObserver)
                }
            }

            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
                // On error the subscription part is dropped, and the VIP flag is left at its
                // previously stored value.
                SpUtil.putBoolean(
                    "plugin_google_purchases_unlock_all",
                    purchaseRecords.getPendingPurchase() != null
                )
                applyNoAdState(purchaseRecords.getCurrentPurchase() != null || purchaseRecords.getPendingPurchase() != null)
                purchasedList = purchaseRecords.getPurchasedBeans()
                ownObserver?.onNext(purchaseRecords.getOwnPurchases())
                if (purchaseObserver != null) {
                    queryHistoryInApp(purchaseRecords, purchaseObserver)
                }
            }
        })
    }
}
