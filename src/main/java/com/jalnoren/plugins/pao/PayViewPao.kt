package com.jalnoren.plugins.pao

import com.jalnoren.listeners.IVipPurchaseListener
import com.jalnoren.managers.paymethod.BBPayOrderInfo
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugin.googleplaypurchases.manager.PurchaseManager
import rx.Observer

/**
 * VIP package payment. The VIP pay-view plug-in is not in this build: the package is paid as the
 * Google Play subscription of the same id.
 */
object PayViewPao {

    @JvmStatic
    fun payVipByPackageId(packageId: String?, listener: IVipPurchaseListener) {
        if (packageId.isNullOrEmpty()) {
            listener.onFail()
            return
        }
        val data = PayMethodData.createPurchasingData(packageId)
        data.priceType = 2
        GooglePlayPurchasesPao.pay(data, object : Observer<String> {
            override fun onNext(result: String) {
                listener.onSucceed(orderInfo(packageId))
            }

            override fun onError(e: Throwable?) {
                listener.onFail()
            }

            override fun onCompleted() {
            }
        })
    }

    /** The order of the latest purchase of [sku] synced in this run, or null. */
    private fun orderInfo(sku: String): BBPayOrderInfo? {
        val purchased = PurchaseManager.getPurchasedList().lastOrNull { it.sku == sku } ?: return null
        return BBPayOrderInfo(purchased.purchaseToke, purchased.orderId)
    }
}
