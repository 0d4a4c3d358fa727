/*
 * Contract the host app fulfils for the shop module, registered with ShopManager.setCallback: it
 * caches the shop page and detail JSON locally, opens policy, feedback, record and restore
 * screens, runs reward videos and parental verification, looks up prices and product info, and
 * takes payment and analytics hooks. Some answers come back through lambdas or an RxJava Consumer
 * instead of return values.
 */
package com.ralbetec.jalnoren.eshop

import android.app.Activity
import com.ralbetec.jalnoren.eshop.bean.EshopAnalyse
import com.ralbetec.jalnoren.eshop.bean.EshopPayDataBean
import com.ralbetec.jalnoren.eshop.bean.EshopUnlockBean
import io.reactivex.functions.Consumer

/**
 * What the shop module asks of the app (set through ShopManager.setCallback).
 */
interface ShopCallback {
    fun getShopPageJsonFromLocal(): String
    fun setShopPageJsonToLocal(json: String)
    fun getShopDetailJsonFromLocal(): String
    fun setShopDetailJsonToLocal(json: String)
    fun onCloseShop(tag: String?, completed: Boolean)
    fun onPrivacyPolicy(activity: Activity)
    fun onTermsOfService(activity: Activity)
    fun onUserFeedback(activity: Activity)
    fun onTransactionRecord(activity: Activity)
    fun onRestorePurchases(activity: Activity)
    fun showRewordVideo(allowFallback: Boolean, isVoiceOn: Boolean): Boolean
    /**
     * The outcome arrives through exactly one of the two lambdas rather than as a return value.
     */
    fun onVerify(onSuccess: () -> Unit, onFail: () -> Unit)
    fun isRewardLoad(): Boolean
    fun gameCallback(bean: EshopUnlockBean)
    /**
     * The product info for the given ids is handed to the consumer as a string map rather than
     * returned.
     */
    fun getComProductInfo(ids: List<String>, consumer: Consumer<Map<String, String>>)
    fun needLimitMemoryUsage(): Boolean
    fun reloadPayInfo(): Boolean
    fun preloadRewardVideo()
    fun getPrice(packageID: String): String
    fun synUserInfo(type: Int, value: String?)
    fun openProtocol(url: String, type: Int, urlType: Int)
    fun onRewardResult(result: Boolean)
    fun isShowContactUs(): Boolean
    fun isShowRestore(): Boolean
    fun onPayCallback(payType: Int, result: Boolean, msg: String)
    fun registerUnreadNumber(onChange: (Int) -> Unit)
    fun unregisterUnreadNumber()
    fun onExposure(position: Int, protocol: String)
    fun hasCache(): Boolean
    /**
     * payDataBean may be null; analyse carries the source, protocol and home or detail page of the
     * action, as EshopAnalyse.getActionEvent joins them.
     */
    fun onPay(activity: Activity, payDataBean: EshopPayDataBean?, analyse: EshopAnalyse)
}
