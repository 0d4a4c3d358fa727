package com.jalnoren.plugin.shop.impl

import com.jalnoren.plugin.shop.manager.PurchaseManager
import com.jalnoren.plugin.shop.manager.ShopStateManager
import com.ralbetec.jalnoren.base.proxy.LogUtil
import com.ralbetec.jalnoren.eshop.bean.EshopPayDataBean

/**
 * Pay result of one goods, reported to the shop's state: a success marks the goods paid in this
 * shop session.
 */
open class PayResultCallback(private val goods: EshopPayDataBean?) : PurchaseManager.PurchaseCallback {

    override fun onSuccess() {
        ShopStateManager.getInstance().onPayResult(goods, true)
    }

    override fun onFailure(reason: String) {
        LogUtil.d("PayResultCallback", "pay failed: $reason")
        onFailed()
    }

    open fun onFailed() {
        ShopStateManager.getInstance().onPayResult(goods, false)
    }
}
