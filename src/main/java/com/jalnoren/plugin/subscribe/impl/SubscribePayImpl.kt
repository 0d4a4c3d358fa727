/*
 * Connects the subscription interface to GooglePlayPurchasesPao for three flows: loading product
 * details, buying, and restoring. getSkuDetail asks for details of every configured package and
 * keeps at most one offer per sku. onPay first looks up owned purchases so that a current
 * subscription can be passed on as the one being replaced, then starts the purchase.
 * onRestorePurchases reports success when any owned purchase is a subscription sku. Each flow
 * clears its own sent flag when it starts, and its post helper lets only the first result through,
 * delivered on the UI thread.
 */
package com.jalnoren.plugin.subscribe.impl

import android.app.Activity
import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.bean.PricingPhasesBean
import com.jalnoren.bean.PurchaseBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.helper.BBPayHelper
import com.jalnoren.managers.JalnorenPayManager
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugin.subscribe.R
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao
import com.jalnoren.utils.BBCommonHelp
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.UIUtil
import com.ralbetec.android.account.ordercenter.bean.VipPackageInfoBean
import com.ralbetec.jalnoren.network.bean.ErrorEntity
import com.ralbetec.jalnoren.overseas.account.base.AccountManager
import com.ralbetec.jalnoren.overseas.account.base.callback.CheckSyncOrderCallback
import com.ralbetec.jalnoren.subscribe.api.ISubscribePay
import com.ralbetec.jalnoren.subscribe.base.bean.enums.SubscribePayStatus
import com.ralbetec.jalnoren.subscribe.bean.SubscribePayBean
import com.ralbetec.jalnoren.subscribe.bean.SubscribeProductGoogleBean
import rx.Observer

class SubscribePayImpl : ISubscribePay {

    /**
     * The post helpers set these flags, and the matching flow clears its flag at the start of each
     * new call. A second onNext or onError from the same request is then dropped without reaching
     * the caller.
     */
    private var payCallbackSent = false
    private var skuCallbackSent = false
    private var restoreCallbackSent = false

    /**
     * No checks are made, so every request is reported as payable.
     */
    override suspend fun canPay(activity: Activity, payBean: SubscribePayBean): SubscribePayStatus {
        return SubscribePayStatus.SUCCESS
    }

    override fun getSkuDetail(
        packages: List<VipPackageInfoBean>,
        success: (code: SubscribePayStatus, data: List<SubscribeProductGoogleBean>?) -> Unit
    ) {
        // Clears the flag so this request can deliver one callback. The callback is either SUCCESS
        // with the list or FAIL with null.
        skuCallbackSent = false
        val skus = ArrayList<PurchaseBean>()
        // Maps each sku to its comma-wrapped tag string. If two packages share a sku, the later
        // package's tags replace the earlier ones, but both still add an entry to skus.
        val skuOfferTags = mutableMapOf<String, String>()
        for (pack in packages) {
            val sku = pack.apple_ProductID
            val offerTag = pack.packageTag
            BBLogUtil.e("SubscribeLog", "超级vip套餐：sku:$sku packageTag:$offerTag")
            // Wraps the tag list in commas so each entry can be matched whole, e.g. "a,b" becomes
            // ",a,b," and ",a" becomes ",a,". The offer match below looks for ",tag," so "a" does
            // not match "ab".
            skuOfferTags[sku] =
                (if (offerTag.startsWith(",")) "" else ",") +
                offerTag +
                (if (offerTag.endsWith(",")) "" else ",")
            skus.add(PurchaseBean.createSubs(sku))
        }
        GooglePlayPurchasesPao.getProductDetails(skus, object : Observer<List<SkuDetailBean>> {

            /**
             * 将google商品详情转换为订阅商品，取首个和最后一个价格阶段
             */
            private fun SkuDetailBean.toProductBean(): SubscribeProductGoogleBean {
                // Only the first and last pricing phases are kept. With a single phase, both slots
                // hold copies of that phase. A null or empty phase list leaves both slots null.
                val phases = pricingPhases
                var firstPhase: PricingPhasesBean? = null
                var lastPhase: PricingPhasesBean? = null
                if (!phases.isNullOrEmpty()) {
                    firstPhase = phases[0]
                    lastPhase = phases[phases.lastIndex]
                }
                return SubscribeProductGoogleBean(
                    id,
                    sku,
                    name,
                    desc,
                    offerTags,
                    firstPhase?.let {
                        SubscribeProductGoogleBean.PricingPhasesBean(
                            it.price, it.priceTag, it.priceAmountMicros, it.billingCycleCount, it.billingPeriod
                        )
                    },
                    lastPhase?.let {
                        SubscribeProductGoogleBean.PricingPhasesBean(
                            it.price, it.priceTag, it.priceAmountMicros, it.billingCycleCount, it.billingPeriod
                        )
                    },
                    moduleIDList
                )
            }

            // Details are grouped by sku in order of first appearance, since LinkedHashMap keeps
            // insertion order, so the output follows Google's order. A detail with a null sku is
            // stored under the empty-string key.
            override fun onNext(details: List<SkuDetailBean>?) {
                val skuResult = ArrayList<SubscribeProductGoogleBean>()
                val googleOfferBeanListMap = LinkedHashMap<String, MutableList<SkuDetailBean>>()
                details?.forEach { googleOffer ->
                    val googleOfferBeanList = googleOfferBeanListMap[googleOffer.sku] ?: ArrayList()
                    googleOfferBeanList.add(googleOffer)
                    googleOfferBeanListMap[googleOffer.sku ?: ""] = googleOfferBeanList
                }
                for (sku in googleOfferBeanListMap.keys) {
                    val googleOfferBeanList = googleOfferBeanListMap[sku]
                    // This is null for a sku that no package asked for. In that case the
                    // configured-tag match below can never succeed.
                    val configTag = skuOfferTags[sku]
                    if (googleOfferBeanList != null) {
                        // Each offer is tested in list order and the first hit ends the loop.
                        // Order matters: with offers [A tagged basic, B tagged promo] and
                        // configTag ",promo,", A is checked first and is chosen through the basic
                        // branch, so B is never reached.
                        for ((index, googleOffer) in googleOfferBeanList.withIndex()) {
                            // Each Google tag is wrapped in commas before the search. For example,
                            // configTag ",promo,trial," and offerTags ["trial"] match through
                            // ",trial,".
                            val googleOfferTag = googleOffer.offerTags?.firstOrNull {
                                configTag?.contains(",$it,") ?: false
                            }
                            if (googleOfferTag != null) {
                                BBLogUtil.e(
                                    "SubscribeLog",
                                    "匹配到后台配置的google套餐："
                                        + "sku:" + sku
                                        + " offerTag:$googleOfferTag"
                                )
                                skuResult.add(googleOffer.toProductBean())
                                break
                            } else if (googleOffer.offerTags?.contains("basic") == true) {
                                BBLogUtil.e(
                                    "SubscribeLog",
                                    "匹配到基础的google套餐："
                                        + "sku:" + sku
                                        + " offerTag:" + "basic"
                                )
                                skuResult.add(googleOffer.toProductBean())
                                break
                            } else if (index == googleOfferBeanList.size - 1) {
                                BBLogUtil.e("SubscribeLog", "匹配到第一个google套餐：" + "sku:" + sku + " offerTag:" + "basic")
                                skuResult.add(googleOfferBeanList[0].toProductBean())
                            }
                        }
                    }
                }
                // SUCCESS is reported even when no details came back and skuResult is empty.
                postSkuCallback {
                    success.invoke(SubscribePayStatus.SUCCESS, skuResult)
                }
            }

            // Nothing happens here, because the result is delivered from onNext or onError.
            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
                postSkuCallback {
                    success.invoke(SubscribePayStatus.FAIL, null)
                }
            }
        })
    }

    /**
     * 是否已订阅（账号会员或已订阅VIP）
     */
    override fun isSubscribe(): Boolean {
        // True if either the account's member flag or the pay helper's subscription check is set.
        return AccountManager.getData().isMembers || BBPayHelper.isSubscribeVip()
    }

    /**
     * 订阅购买
     *
     * @param payBean 订阅购买数据
     * @param result  购买状态回调 [SubscribePayStatus]
     */
    override fun onPay(activity: Activity, payBean: SubscribePayBean, result: (status: SubscribePayStatus, msg: String?) -> Unit) {
        // Clears the flag before the owned-purchase query. PurchaseQueryObserver then always moves
        // on to startSubscriptionPay, whether the query succeeds or fails.
        payCallbackSent = false
        GooglePlayPurchasesPao.queryPurchasesAsync(PurchaseQueryObserver(payBean, result))
    }

    /**
     * 恢复购买
     */
    override fun onRestorePurchases(activity: Activity, result: (status: SubscribePayStatus, msg: String?) -> Unit) {
        restoreCallbackSent = false
        // Every callback here is empty, so whatever findAccount reports has no effect on the
        // result this method delivers.
        AccountManager.getPurchaseBusiness().findAccount(activity, object : CheckSyncOrderCallback {
            override fun onError(error: ErrorEntity) {}
            override fun onBind() {}
            override fun onNotBind() {}
        })
        GooglePlayPurchasesPao.queryPurchasesAsync(object : Observer<List<OwnPurchaseBean>> {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
                // The error message is matched as a string: "2" gives CANCEL, "3" gives
                // NO_CONNECTED, and anything else, including a null throwable, gives FAIL.
                when (e?.message) {
                    "2" -> {
                        postRestoreCallback {
                            result.invoke(SubscribePayStatus.CANCEL, null)
                        }
                    }

                    "3" -> {
                        postRestoreCallback {
                            result.invoke(SubscribePayStatus.NO_CONNECTED, null)
                        }
                    }

                    else -> {
                        postRestoreCallback {
                            result.invoke(SubscribePayStatus.FAIL, null)
                        }
                    }
                }
            }

            override fun onNext(ownPurchases: List<OwnPurchaseBean>?) {
                // A null or empty list is reported as FAIL with the not-found message.
                if (ownPurchases == null || ownPurchases.isEmpty()) {
                    postRestoreCallback {
                        result.invoke(
                            SubscribePayStatus.FAIL,
                            UIUtil.getString(R.string.subs_information_no_found)
                        )
                    }
                    return
                }
                // Purchases whose sku is not a subscription sku are skipped. The first
                // subscription found ends the loop with SUCCESS.
                for (ownPurchase in ownPurchases) {
                    if (BBCommonHelp.isSubScribeSku(ownPurchase.sku)) {
                        BBLogUtil.e(
                            "SubscribeLog",
                            "恢复购买套餐：" + "sku:" + ownPurchase.sku
                        )
                        postRestoreCallback {
                            result.invoke(SubscribePayStatus.SUCCESS, null)
                        }
                        return
                    }
                }
                // This is reached only when no owned purchase was a subscription sku.
                postRestoreCallback {
                    result.invoke(
                        SubscribePayStatus.FAIL,
                        UIUtil.getString(R.string.subs_information_no_found)
                    )
                }
            }
        })
    }

    /**
     * 释放支付
     *
     */
    override fun releasePurchasesService() {
        GooglePlayPurchasesPao.releasePurchasesService()
    }

    /**
     * The flag is checked and set before the callback is posted. A second call for the same flow
     * returns at once, even if the first callback has not yet run on the UI thread.
     */
    private fun postSkuCallback(callback: () -> Unit) {
        if (skuCallbackSent) return
        skuCallbackSent = true
        UIUtil.runOnUiThread { callback() }
    }

    private fun postPayCallback(callback: () -> Unit) {
        if (payCallbackSent) return
        payCallbackSent = true
        UIUtil.runOnUiThread { callback() }
    }

    private fun postRestoreCallback(callback: () -> Unit) {
        if (restoreCallbackSent) return
        restoreCallbackSent = true
        UIUtil.runOnUiThread { callback() }
    }

    /**
     * Decides whether the new purchase replaces an existing subscription. Every outcome, including
     * errors, still starts the purchase, so the query result never reaches the caller directly.
     */
    private inner class PurchaseQueryObserver(
        private val payBean: SubscribePayBean,
        private val result: (status: SubscribePayStatus, msg: String?) -> Unit
    ) : Observer<List<OwnPurchaseBean>> {

        override fun onNext(ownPurchases: List<OwnPurchaseBean>?) {
            if (ownPurchases == null || ownPurchases.isEmpty()) {
                startSubscriptionPay(payBean, result)
                return
            }
            // Only the first subscription-sku purchase is used. Its sku and token become the old
            // subscription for the new purchase.
            for (ownPurchase in ownPurchases) {
                if (BBCommonHelp.isSubScribeSku(ownPurchase.sku)) {
                    startSubscriptionPay(payBean, result, ownPurchase.sku, ownPurchase.purchaseToken)
                    return
                }
            }
            startSubscriptionPay(payBean, result)
        }

        override fun onCompleted() {

        }

        override fun onError(e: Throwable?) {
            // A failed query is not reported. The purchase goes ahead as a fresh subscription with
            // no old one attached.
            startSubscriptionPay(payBean, result)
        }
    }

    private fun startSubscriptionPay(
        payBean: SubscribePayBean,
        result: (status: SubscribePayStatus, msg: String?) -> Unit,
        oldSku: String? = null,
        oldPurchaseToken: String? = null
    ) {
        val sku = payBean.sku
        // A null sku in payBean is passed on as an empty string.
        val payData = PayMethodData.createPurchasingData(sku ?: "")
        val skuOfferTags = ArrayList<String>()
        // Null offer tags become an empty list.
        payBean.offerTags?.forEach { skuOfferTags.add(it) }
        payData.priceType = 2
        payData.offerTags = skuOfferTags
        // The old subscription is attached only when both the sku and the token are non-null.
        // Otherwise the request stays a plain new purchase.
        if (oldSku != null && oldPurchaseToken != null) {
            payData.setOldSubscribe(oldSku, oldPurchaseToken)
        }
        GooglePlayPurchasesPao.pay(payData, object : Observer<String> {
            override fun onError(e: Throwable?) {
                // This uses the same string-to-status mapping as the restore flow, but the result
                // goes through the pay flag.
                when (e?.message) {
                    "2" -> {
                        postPayCallback {
                            result.invoke(SubscribePayStatus.CANCEL, null)
                        }
                    }

                    "3" -> {
                        postPayCallback {
                            result.invoke(SubscribePayStatus.NO_CONNECTED, null)
                        }
                    }

                    else -> {
                        postPayCallback {
                            result.invoke(SubscribePayStatus.FAIL, null)
                        }
                    }
                }
            }
            
            override fun onCompleted() {
            
            }
            
            override fun onNext(productID: String) {
                // A productID of "2" is reported as FAIL with the subs_is_already message. Any
                // other value first refreshes purchases through JalnorenPayManager and then
                // reports SUCCESS with no message.
                if ("2" == productID) {
                    postPayCallback {
                        result.invoke(SubscribePayStatus.FAIL, UIUtil.getString(R.string.subs_is_already))
                    }
                } else {
                    JalnorenPayManager.queryPurchasesAsync()
                    postPayCallback {
                        result.invoke(SubscribePayStatus.SUCCESS, null)
                    }
                }
            }
        }, false)
    }


}
