package com.jalnoren.plugins.pao

import com.jalnoren.app.App
import com.jalnoren.helper.BBPayHelper
import com.jalnoren.managers.JalnorenPayManager
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugin.googleplaypurchases.common.BillingManager
import com.ralbetec.jalnoren.base.proxy.AnalysisManager
import com.ralbetec.jalnoren.subscribe.base.bean.SubscribeSourceRouteBean

/**
 * The remove-ads page plug-in is not in this build: this Pao answers from what the app holds
 * (the Google Play products, the stored no-ad state, the shop and subscribe plug-ins).
 */
object RemoveAdsPao {

    const val SKU_REMOVE_ADS = "remove_ads"
    const val SKU_UNLOCK_ALL = "unlock_all"

    /** Show type that opens the subscribe screen instead of the remove_ads purchase. */
    const val SHOW_TYPE_SUBSCRIBE = 1

    fun hasRemoveAd(): Boolean = BillingManager.getProductDetails(SKU_REMOVE_ADS) != null

    fun hasRemoveAll(): Boolean = BillingManager.getProductDetails(SKU_UNLOCK_ALL) != null

    /** Ads are still shown (the no-ad state is not owned). */
    fun needShowAdView(): Boolean = !BBPayHelper.isNoAd()

    fun welcomeNeedShow(): Boolean = ShopPao.hasShop() || SubscribePao.getPlugin() != null

    fun showWithConfig(showType: Int, isLandscape: Boolean, route: SubscribeSourceRouteBean) {
        if (showType == SHOW_TYPE_SUBSCRIBE) {
            SubscribePao.toSubscribe(App.get().curAct, route, isLandscape)
        } else {
            JalnorenPayManager.pay(PayMethodData.createPurchasingData(SKU_REMOVE_ADS))
        }
    }

    fun entryExposure(route: SubscribeSourceRouteBean) {
        AnalysisManager.recordEvent("remove_ads_entry_exposure", route.source, route.route)
    }
}
