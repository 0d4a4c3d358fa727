/*
 * Records the shop's pay results as analytics events, one by protocol and one by goods and source.
 * Both turn the success flag into "success" or "fail". A null goods is sent as empty id and sku.
 */
package com.jalnoren.plugin.shop.impl

import com.ralbetec.jalnoren.base.proxy.AnalysisManager
import com.ralbetec.jalnoren.eshop.bean.EshopPayDataBean

/**
 * Pay result analytics of the shop.
 */
object ShopAnalyse {

    fun payResult(protocol: String, success: Boolean) {
        AnalysisManager.recordEvent("eshop_pay_result", protocol, result(success))
    }

    fun payResultCache(payDataBean: EshopPayDataBean?, source: String, success: Boolean) {
        AnalysisManager.recordEvent(
            "eshop_pay_result_goods", payDataBean?.goodId ?: "", payDataBean?.sku ?: "", source, result(success)
        )
    }

    private fun result(success: Boolean) = if (success) "success" else "fail"
}
