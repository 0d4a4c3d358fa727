/*
 * Wraps the Google Play Billing client in a singleton that turns each billing operation into an
 * RxJava connect-then-act chain. Each public call subscribes a private Observer to connect(),
 * which lazily builds one shared BillingClient and emits true or false when it is ready; that
 * observer then makes the real billing call and reports to the caller's observer. Product lookups
 * fill a shared cache. A purchase runs through a lookup, then the billing flow, then the client's
 * listener, handlePurchases and finally the observer stored by launchPurchase. Purchases that pass
 * the state and signature checks are acknowledged, or, for the remove-ads product, consumed once
 * expired.
 */
package com.jalnoren.plugin.googleplaypurchases.common

import android.text.TextUtils
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.jalnoren.app.App
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.net.observer.BaseObserver
import com.jalnoren.plugin.googleplaypurchases.manager.PurchaseManager
import com.jalnoren.plugin.googleplaypurchases.manager.PurchaseNotifier
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.ToastUtil
import com.jalnoren.utils.UIUtil
import com.google.gson.Gson
import com.ralbetec.jalnoren.base.BBHelper
import com.ralbetec.jalnoren.base.proxy.JsonUtil
import java.util.concurrent.ConcurrentHashMap
import rx.Observable
import rx.Observer
import rx.Subscriber
import rx.schedulers.Schedulers

object BillingManager {

    /**
     * Observer of the latest launchPurchase call. Purchase results reach the app only through the
     * PurchasesUpdatedListener, which has no link to the caller, so onPurchasesUpdated reports to
     * whichever observer was stored last. A second launch replaces the first.
     */
    private var purchaseObserver: Observer<List<Purchase>>? = null

    /**
     * Google Billing 客户端单例
     */
    private var billingClient: BillingClient? = null
        /**
         * Set only by BillingConnectionOnSubscribe and cleared by disconnect; the nested observers
         * use it after connect has emitted true.
         */
        private set

    /**
     * 商品信息缓存
     */
    private val productDetailsCache = ConcurrentHashMap<String, ProductDetails>()

    /**
     * 创建购买更新监听器
     */
    private fun createPurchasesUpdatedListener(): PurchasesUpdatedListener {
        // Installed once per client. Every billing flow result, including those for replaced
        // subscriptions, goes through onPurchasesUpdated.
        return PurchasesUpdatedListener { billingResult, purchases ->
            onPurchasesUpdated(billingResult, purchases)
        }
    }

    /**
     * 连接到 Google Play
     *
     * @return Observable 返回连接是否成功
     */
    fun connect(): Observable<Boolean> = Observable.create(BillingConnectionOnSubscribe())

    /**
     * 断开与 Google Play 的连接
     */
    fun disconnect() {
        // Nulling the field after endConnection makes the next connect() build a new client with a
        // fresh listener instead of reusing the ended one.
        billingClient?.let {
            it.endConnection()
            billingClient = null
        }
    }

    /**
     * 查询商品详情
     *
     * @param productList 要查询的商品列表（每个商品包含 productId 和 productType）
     * @param observer 查询结果回调
     */
    fun queryProductDetails(productList: List<QueryProductDetailsParams.Product>, observer: Observer<List<ProductDetails>>) {
        // An empty list fails at once without opening a connection, and the caller gets onError
        // followed by onCompleted.
        if (productList.isEmpty()) {
            observer.onError(Throwable("Product list cannot be empty."))
            observer.onCompleted()
            return
        }

        // Only this path moves the connection setup onto the io scheduler; the other callers
        // subscribe to connect() on the current thread.
        connect()
            .subscribeOn(Schedulers.io())
            .subscribe(ProductDetailsQueryObserver(observer, productList))
    }

    /**
     * 缓存商品详情
     */
    private fun cacheProductDetails(productDetails: List<ProductDetails>) {
        for (detail in productDetails) {
            productDetailsCache[detail.productId] = detail
        }
    }

    /**
     * 通过商品 ID 获取缓存的商品详情
     *
     * @param productId 商品 ID
     * @return 商品详情，如果不存在返回 null
     */
    fun getProductDetails(productId: String): ProductDetails? {
        return productDetailsCache[productId]
    }

    /**
     * 发起购买
     *
     * @param payMethodData 支付数据
     * @param purchaseType INAPP 或 SUBS
     * @param observer 购买结果回调
     */
    fun launchPurchase(payMethodData: PayMethodData, purchaseType: String, observer: Observer<List<Purchase>>) {
        // A null sku ends with onError alone, with no onCompleted, and leaves any previously
        // stored purchaseObserver in place.
        val productId = payMethodData.sku
        if (productId == null) {
            observer.onError(Throwable("0", Throwable("no product id")))
            return
        }

        // Stored before the lookup starts, so even a purchase that completes quickly is routed to
        // this observer by onPurchasesUpdated.
        purchaseObserver = observer

        // 构建要查询的商品信息
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(productId)
            .setProductType(purchaseType)
            .build()

        // 构建观察者链式调用
        val productListObserver = ProductLookupObserver(observer, payMethodData)

        // 直接查询商品详情，会在需要时自动连接
        queryProductDetails(arrayListOf(product), productListObserver)
    }

    private fun launchBillingFlow(payMethodData: PayMethodData, productDetails: List<ProductDetails>, observer: Observer<List<Purchase>>) {
        // The observer here only receives connection or launch errors. The purchase itself is
        // reported by onPurchasesUpdated.
        val billingObserver = LaunchBillingFlowObserver(observer, productDetails, payMethodData)
        // Reconnecting here costs nothing when the client is already ready, because the
        // OnSubscribe then emits true at once.
        connect().subscribe(billingObserver)
    }

    /**
     * 查询购买记录
     * @param purchaseType
     * @param observer 结果
     */
    fun queryPurchases(purchaseType: String, observer: BaseObserver<List<Purchase>>) {
        // Results pass through handlePurchases with isNewPurchase false, so purchases restored
        // this way are filtered and acknowledged but not synced through PurchaseManager.syncOrder.
        val purchasesObserver = PurchasesQueryObserver(observer, purchaseType)
        connect().subscribe(purchasesObserver)
    }

    /**
     * Filters the given list in place through its iterator and emits the survivors through onNext
     * only; onCompleted is never sent from here. Example: in a build where both debug checks are
     * off, three purchases where one is pending and one fails verification reach the observer as a
     * list of one.
     */
    private fun handlePurchases(purchases: MutableList<Purchase>?, observer: Observer<List<Purchase>>?, isNewPurchase: Boolean) {
        BBLogUtil.e(TAG, Gson().toJson(purchases))
        // A null or empty list is still answered with an empty list, so the caller always gets an
        // onNext.
        if (purchases.isNullOrEmpty()) {
            BBLogUtil.e(TAG, "handlePurchase is Empty")
            observer?.onNext(arrayListOf())
            return
        }

        val iterator = purchases.iterator()
        while (iterator.hasNext()) {
            val purchase = iterator.next()
            // The purchase-state filter is skipped when BBHelper.isDebug() is true, so pending
            // purchases then go on to signature checks.
            if (!BBHelper.isDebug() && purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                // 不是购买的直接略过
                iterator.remove()
                continue
            }
            if (isNewPurchase) {
                // Syncing happens before signature verification, so a new purchase is synced even
                // if it is dropped below.
                PurchaseManager.syncOrder(purchase)
            }
            //校验签名
            var valid = verifySignature(purchase.originalJson, purchase.signature)
            if (valid) {
                BBLogUtil.i(TAG, purchase.toString())
                // Acknowledgement runs asynchronously through its own connect() subscription; the
                // list is emitted without waiting for it.
                if (!purchase.isAcknowledged) {
                    acknowledgePurchase(purchase)
                }
                val skus = purchase.products
                // Valid remove-ads purchases are dropped from the result once expired and
                // consumed, and kept while still active.
                if (skus.contains("remove_ads_7days")) {
                    if (handleRemoveAdsPurchase(purchase)) {
                        iterator.remove()
                    }
                }
            } else {
                // This branch uses App.get().debug, a separate flag from the BBHelper.isDebug()
                // check above.
                if (App.get().debug) {
                    //测试环境，签名校验不通过时仍处理去广告订单
                    if (handleRemoveAdsPurchase(purchase)) {
                        iterator.remove()
                    }
                } else {
                    //生产环境，如果签名校验不通过，忽略该订单
                    iterator.remove()
                }
            }
        }
        // The observer receives the same mutable list that was passed in, now holding only the
        // purchases that were kept.
        observer?.onNext(purchases)
    }

    /**
     * 验证购买签名
     */
    private fun verifySignature(purchaseJson: String, signature: String): Boolean {
        // With no public key every check returns false, so outside debug every purchase is
        // removed; the toast is posted to the UI thread because this may run on a billing callback
        // thread.
        if (TextUtils.isEmpty(PurchaseSecurity.publicKey())) {
            UIUtil.postTaskSafely {
                showEmptyKeyToast()
            }
            return false
        }
        return PurchaseSecurity.verifyPurchase(PurchaseSecurity.publicKey(), purchaseJson, signature)
    }

    /**
     * 处理去广告购买
     *
     * @return 订单是否应从结果列表中移除
     */
    private fun handleRemoveAdsPurchase(purchase: Purchase): Boolean {
        // For a purchase without the remove-ads product shouldRemove stays true, so the
        // unverified-signature debug branch of handlePurchases drops such purchases.
        val skus = purchase.products
        var shouldRemove = true
        if (skus.contains("remove_ads_7days")) {
            // Expiry is judged by PurchaseManager from purchaseTime; an expired purchase is
            // consumed and PurchaseNotifier is told before the consume completes.
            if (PurchaseManager.isExpired(purchase.purchaseTime)) {
                // 消耗订阅订单
                consumePurchase(purchase)
                PurchaseNotifier.onRemoveAdsActive()
            } else {
                // 确认订单
                acknowledgePurchase(purchase)
                shouldRemove = false
            }
        }
        return shouldRemove
    }

    /**
     * 消耗购买订单
     */
    fun consumePurchase(purchase: Purchase) {
        // Consuming goes only by token, so the Purchase object itself is not needed past this
        // point.
        consumePurchaseToken(purchase.purchaseToken)
    }

    /**
     * 确认购买
     */
    private fun acknowledgePurchase(purchase: Purchase) {
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        // Each acknowledgement opens its own connect() subscription and reports only through logs
        // and PurchaseNotifier, never to a caller's observer.
        connect().subscribe(AcknowledgePurchaseObserver(params, purchase))
    }

    /**
     * 消耗购买（通过 Token）
     */
    fun consumePurchaseToken(purchaseToken: String) {
        connect().subscribe(ConsumePurchaseObserver(purchaseToken))
    }

    /**
     * 查询购买历史
     *
     * @param purchaseType INAPP 或 SUBS
     * @param observer 查询结果回调（List<PurchaseHistoryRecord>）
     */
    fun queryPurchaseHistory(purchaseType: String, observer: Observer<List<PurchaseHistoryRecord>>) {
        BBLogUtil.e(TAG, "queryHistory: $purchaseType")
        // The history query reports errors through onError followed by onCompleted, like the
        // product query.
        connect().subscribe(PurchaseHistoryObserver(observer, purchaseType))
    }

    /**
     * 连接 Google Play 并发出连接结果
     */
    private class BillingConnectionOnSubscribe : Observable.OnSubscribe<Boolean> {
        /**
         * Builds the client on the first subscription, then emits true right away if it is ready,
         * or starts connecting and lets ConnectionStateListener emit the result. This Observable
         * never calls onCompleted, so each downstream observer completes its own caller.
         */
        override fun call(subscriber: Subscriber<in Boolean>) {
            // 创建 BillingClient
            if (billingClient == null) {
                billingClient = BillingClient.newBuilder(App.get())
                    .enablePendingPurchases()
                    .setListener(createPurchasesUpdatedListener())
                    .build()
            }
            // 如果已经连接，直接返回 true
            if (billingClient!!.isReady) {
                subscriber.onNext(true)
                return
            }
            // 开始连接 Google Play
            billingClient!!.startConnection(ConnectionStateListener(subscriber))
        }

        /**
         * One listener per startConnection call, bound to the subscriber that started it.
         */
        private class ConnectionStateListener(private val subscriber: Subscriber<in Boolean>) : BillingClientStateListener {
            // 添加标志位，防止重复回调
            private var setupFinished = false

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Only the first setup result is forwarded, so a subscriber gets a single true or
                // false.
                if (setupFinished) {
                    return
                }
                setupFinished = true

                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // 连接成功
                    BBLogUtil.i(TAG, "connection success")
                    subscriber.onNext(true)
                } else {
                    // 连接失败
                    BBLogUtil.e(TAG, "connection fail ${billingResult.responseCode}_${billingResult.debugMessage}")
                    subscriber.onNext(false)
                }
            }

            /**
             * A lost service connection is only logged; no subscriber is told, and the next
             * connect() sees isReady false and connects again.
             */
            override fun onBillingServiceDisconnected() {
                BBLogUtil.e(TAG, "connection disconnected")
            }
        }
    }

    /**
     * Bridges a connection result into a product-details query and always ends the caller's
     * observer with onCompleted, after onNext or onError.
     */
    private class ProductDetailsQueryObserver(
        private val observer: Observer<List<ProductDetails>>,
        private val productList: List<QueryProductDetailsParams.Product>,
    ) : Observer<Boolean> {

        /**
         * connect() never completes, so this is not reached; completion is sent from onConnected
         * and onProductDetailsResult.
         */
        override fun onCompleted() {

        }

        override fun onError(e: Throwable?) {
            observer.onError(e)
            observer.onCompleted()
        }

        override fun onNext(isConnected: Boolean) {
            onConnected(isConnected)
        }

        private fun onConnected(isConnected: Boolean) {
            if (isConnected) {
                val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList).build()
                billingClient!!.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetails ->
                    onProductDetailsResult(observer, billingResult, productDetails)
                }
            } else {
                // Connection failures use the message "3" with a "Connection failed" cause,
                // billing errors use "0", and cancellation in onPurchasesUpdated uses "2".
                val throwable = Throwable(
                    "3",
                    Throwable("Connection failed")
                )
                observer.onError(throwable)
                observer.onCompleted()
            }
        }

        private fun onProductDetailsResult(observer: Observer<List<ProductDetails>>,
                                           billingResult: BillingResult,
                                           productDetails: List<ProductDetails>) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Caching comes before onNext, so getProductDetails already returns these entries
                // when the caller receives them.
                cacheProductDetails(productDetails)
                observer.onNext(productDetails)
                observer.onCompleted()
            } else {
                // Example: responseCode 6 with debugMessage "Error" gives the cause message
                // "6_Error".
                val errorMessage = "${billingResult.responseCode}_${billingResult.debugMessage}"
                observer.onError(Throwable("0", Throwable(errorMessage)))
                observer.onCompleted()
            }
        }
    }

    /**
     * Fire-and-forget consumption: a failed connection is ignored and the consume result is only
     * logged.
     */
    private class ConsumePurchaseObserver(private val purchaseToken: String) : Observer<Boolean> {

        override fun onCompleted() {

        }

        override fun onError(e: Throwable?) {
            e?.printStackTrace()
        }

        override fun onNext(isConnected: Boolean) {
            onConnected(isConnected)
        }

        private fun onConnected(isConnected: Boolean) {
            if (isConnected) {
                val consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build()
                // The safe call means that, if the client has been cleared by then, nothing is
                // consumed and nothing is logged.
                billingClient?.consumeAsync(consumeParams) { billingResult, outToken ->
                    onConsumed(billingResult, outToken)
                }
            }
        }

        private fun onConsumed(billingResult: BillingResult, outToken: String) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                BBLogUtil.e(TAG, "consumeParamsPurchase: success")
            } else {
                BBLogUtil.e(TAG, "consumeParamsPurchase: fail")
            }
        }
    }

    private class AcknowledgePurchaseObserver(private val params: AcknowledgePurchaseParams, private val purchase: Purchase) : Observer<Boolean> {
        override fun onCompleted() {
            //no op
        }

        override fun onError(e: Throwable?) {
            e?.printStackTrace()
        }

        override fun onNext(isConnected: Boolean) {
            onConnected(isConnected)
        }

        private fun onConnected(isConnected: Boolean) {
            if (isConnected) {
                billingClient?.acknowledgePurchase(params) { billingResult ->
                    onAcknowledged(purchase, billingResult)
                }
            } else {
                BBLogUtil.e(TAG, "acknowledgePurchase:not connect")
            }
        }

        private fun onAcknowledged(purchase: Purchase, billingResult: BillingResult) {
            val skus = purchase.products
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                BBLogUtil.e(TAG, "acknowledgePurchase: success")
                // Only the remove-ads product triggers a notifier call after a successful
                // acknowledgement.
                if (skus.contains("remove_ads_7days")) {
                    PurchaseNotifier.onRemoveAdsAcknowledged()
                }
            } else {
                BBLogUtil.e(TAG, "acknowledgePurchase: fail")
            }
        }
    }

    /**
     * Bridges a connection result into a purchase-history query for one product type.
     */
    private class PurchaseHistoryObserver(private val observer: Observer<List<PurchaseHistoryRecord>>, private val productType: String) : Observer<Boolean> {
        override fun onCompleted() {

        }

        override fun onError(e: Throwable?) {
            observer.onError(e)
            observer.onCompleted()
        }

        override fun onNext(isConnected: Boolean) {
            onConnected(isConnected)
        }

        private fun onConnected(isConnected: Boolean) {
            if (isConnected) {
                val queryPurchaseHistoryParams = QueryPurchaseHistoryParams.newBuilder()
                    .setProductType(productType)
                    .build()

                billingClient!!.queryPurchaseHistoryAsync(queryPurchaseHistoryParams) { billingResult, purchaseHistoryRecordList ->
                    onHistoryResult(observer, billingResult, purchaseHistoryRecordList)
                }
            } else {
                val throwable = Throwable(
                    "3",
                    Throwable("Connection failed")
                )
                observer.onError(throwable)
                observer.onCompleted()
            }
        }

        private fun onHistoryResult(observer: Observer<List<PurchaseHistoryRecord>>,
                                    billingResult: BillingResult,
                                    purchaseHistoryRecordList: MutableList<PurchaseHistoryRecord>?) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                BBLogUtil.e(TAG, "queryHistory success")
                if (BBHelper.isDebug()) {
                    BBLogUtil.e(TAG, "queryHistory ${JsonUtil.toJson(purchaseHistoryRecordList)}")
                }
                // The record list is passed on as received, which may be null.
                observer.onNext(purchaseHistoryRecordList)
                observer.onCompleted()
            } else {
                BBLogUtil.e(TAG, "queryHistory failed:${billingResult.responseCode}")
                observer.onError(Throwable("0", Throwable("${billingResult.responseCode}")))
                observer.onCompleted()
            }
        }
    }

    /**
     * Builds and launches the purchase screen once connected. Only connection errors go to the
     * observer; the outcome of the purchase arrives later through onPurchasesUpdated.
     */
    private class LaunchBillingFlowObserver(private val observer: Observer<List<Purchase>>,
                                            private val productDetails: List<ProductDetails>,
                                            private val data: PayMethodData) : Observer<Boolean> {

        override fun onCompleted() {

        }

        override fun onError(e: Throwable?) {
            observer.onError(e)
        }

        override fun onNext(isConnected: Boolean) {
            onConnected(isConnected)
        }

        private fun onConnected(isConnected: Boolean) {
            if (isConnected) {
                val productDetailsParamsList = ArrayList<BillingFlowParams.ProductDetailsParams>()
                for (productDetail in productDetails) {
                    val builder = BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetail)

                    // An offer token is attached only when PurchaseManager returns an offer with a
                    // non-empty token; otherwise the product is sent without one.
                    val offerDetail = PurchaseManager.selectSubscriptionOffer(productDetail, data.offerTags)
                    if (offerDetail != null && !TextUtils.isEmpty(offerDetail.offerToken)) {
                        builder.setOfferToken(offerDetail.offerToken)
                    }
                    productDetailsParamsList.add(builder.build())
                }
                val billingFlowParamsBuilder = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                //升级到新的订阅
                val oldPurchaseToken = data.oldPurchaseToken
                // A non-null old token turns the flow into a replacement of that subscription,
                // using the replacement mode given here as a literal.
                if (oldPurchaseToken != null) {
                    val params = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken(oldPurchaseToken)
                        .setSubscriptionReplacementMode(6)
                        .build()
                    billingFlowParamsBuilder.setSubscriptionUpdateParams(params)
                }

                // The BillingResult returned by launchBillingFlow is not checked, and the screen
                // is shown on the activity that App holds.
                billingClient!!.launchBillingFlow(
                    App.get().mainActivity,
                    billingFlowParamsBuilder.build()
                )
            } else {
                observer.onError(Throwable("3", Throwable("Connection failed")))
            }
        }
    }

    /**
     * Turns the product-details result into a purchase launch, or into an error when Play returns
     * no matching product.
     */
    private class ProductLookupObserver(private val observer: Observer<List<Purchase>>, private val data: PayMethodData) : Observer<List<ProductDetails>> {

        override fun onNext(productDetailsList: List<ProductDetails>) {
            // The toast is posted to the UI thread; the error carries message "0" and the cause
            // "No product".
            if (productDetailsList.isEmpty()) {
                UIUtil.postTaskSafely {
                    showNoProductToast()
                }
                observer.onError(Throwable("0", Throwable("No product")))
            } else {
                launchBillingFlow(data, productDetailsList, observer)
            }
        }

        /**
         * Forwarded as soon as the lookup finishes, so the caller's observer completes before the
         * purchase result reaches it through onPurchasesUpdated.
         */
        override fun onCompleted() {
            observer.onCompleted()
        }

        override fun onError(e: Throwable?) {
            observer.onError(e)
        }

        private fun showNoProductToast() {
            ToastUtil.showToastShort("支付商品不存在")
        }
    }

    /**
     * Bridges a connection result into a query of currently owned purchases, whose result is
     * filtered by handlePurchases.
     */
    private class PurchasesQueryObserver(private val observer: BaseObserver<List<Purchase>>, private val productType: String) : BaseObserver<Boolean>() {

        /**
         * The base class handles the error first, and then it goes to the caller.
         */
        override fun onError(e: Throwable) {
            super.onError(e)
            observer.onError(e)
        }

        override fun onCompleted() {

        }

        override fun onNext(isConnected: Boolean) {
            onConnected(isConnected)
        }

        private fun onConnected(isConnected: Boolean) {
            if (isConnected) {
                val queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(productType).build()
                billingClient!!.queryPurchasesAsync(queryPurchasesParams) { billingResult, purchasesList ->
                    onPurchasesResult(observer, billingResult, purchasesList)
                }
            } else {
                this.observer.onError(Throwable(
                    "3",
                    Throwable("Connection failed")
                ))
            }
        }

        private fun onPurchasesResult(observer: BaseObserver<List<Purchase>>, billingResult: BillingResult, purchasesList: MutableList<Purchase>) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // isNewPurchase false means restored purchases are not synced through
                // PurchaseManager, unlike results from the billing flow.
                handlePurchases(purchasesList, observer, false)
            } else {
                val errorMessage = "queryPurchases failed:${billingResult.responseCode}"
                BBLogUtil.e(TAG, errorMessage)
                observer.onError(Throwable("0", Throwable(errorMessage)))
            }
        }
    }

    /**
     * 显示空密钥
     */
    private fun showEmptyKeyToast() {
        ToastUtil.showToastShort("谷歌内购的公钥为空")
    }

    /**
     * 购买更新回调
     */
    private fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Every billing-flow result arrives here and goes to the observer stored last by
        // launchPurchase, or nowhere if none was stored.
        val responseCode = billingResult.responseCode

        // Already-owned items that come with purchases are passed on as they are, without the
        // filtering and acknowledgement in handlePurchases.
        if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // 处理重复购买异常
            BBLogUtil.i(TAG, "onPurchasesUpdated() - Failure to purchase since item is already owned")
            if (purchases.isNullOrEmpty()) {
                purchaseObserver?.onError(Throwable("Failure to purchase since item is already owned"))
            } else {
                purchaseObserver?.onNext(purchases)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            BBLogUtil.i(TAG, "onPurchasesUpdated() - success")
            // A success with a null list reaches only PurchaseNotifier; the stored observer gets
            // nothing.
            if (purchases != null) {
                handlePurchases(purchases, purchaseObserver, true)
            } else {
                PurchaseNotifier.onNoPurchases()
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            BBLogUtil.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping")
            purchaseObserver?.onError(Throwable("2", Throwable("user cancelled the purchase flow")))
        } else {
            val resultText = "${billingResult.responseCode}_${billingResult.debugMessage}"
            BBLogUtil.w(TAG, "onPurchasesUpdated() got unknown resultCode: $resultText")
            // Any other code is reported with message "0" and a cause holding "code_debugMessage",
            // for example "6_Error".
            purchaseObserver?.onError(Throwable("0", Throwable("got unknown resultCode: $resultText")))
        }
    }

    /**
     * Tag used for every log line written by this object and its nested classes.
     */
    private const val TAG = "BillingManager"
}
