package com.jalnoren.plugin.googleplaypurchases.manager

import com.jalnoren.utils.BBLogUtil
import com.ralbetec.jalnoren.utils.RxBus

/**
 * Tells the app, on RxBus [TAG_NO_AD_STATE_CHANGED], that the no-ad state may have changed; the
 * value names the event.
 */
object PurchaseNotifier {

    const val TAG_NO_AD_STATE_CHANGED = "PURCHASE_NO_AD_STATE_CHANGED"

    /** A 7-day remove-ads purchase expired and was consumed. */
    fun onRemoveAdsActive() = post("remove_ads_7days_expired")

    /** A 7-day remove-ads purchase was acknowledged and is in force. */
    fun onRemoveAdsAcknowledged() = post("remove_ads_7days_acknowledged")

    /** A purchase flow ended OK without any purchase. */
    fun onNoPurchases() = post("no_purchases")

    private fun post(event: String) {
        BBLogUtil.i("PurchaseNotifier", event)
        RxBus.get().post(TAG_NO_AD_STATE_CHANGED, event)
    }
}
