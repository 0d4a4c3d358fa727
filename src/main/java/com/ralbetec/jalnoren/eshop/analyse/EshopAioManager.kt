package com.ralbetec.jalnoren.eshop.analyse

import com.ralbetec.jalnoren.base.proxy.AnalysisManager

/**
 * AIO analytics of the shop's home items.
 */
object EshopAioManager {

    @JvmStatic
    fun recordHomeItemClickFeedback(aioKey: String, action: String) {
        AnalysisManager.recordEvent("eshop_aio_home_item_click", aioKey, action)
    }
}
