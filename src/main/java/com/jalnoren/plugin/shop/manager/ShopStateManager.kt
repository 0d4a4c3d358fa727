package com.jalnoren.plugin.shop.manager

import com.ralbetec.jalnoren.eshop.bean.EshopPayDataBean

/**
 * State of the open shop session: the goods paid while it is open. Reset when the shop closes.
 */
class ShopStateManager private constructor() {

    companion object {
        private val instance = ShopStateManager()

        @JvmStatic
        fun getInstance(): ShopStateManager = instance
    }

    private val paid = LinkedHashSet<String>()

    fun onPayResult(payDataBean: EshopPayDataBean?, success: Boolean) {
        if (success && payDataBean != null) {
            paid.add(payDataBean.goodId)
        }
    }

    fun reset() {
        paid.clear()
    }
}
