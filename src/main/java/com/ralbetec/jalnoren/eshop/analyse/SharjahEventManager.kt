/*
 * Records click feedback events of the shop's home and detail pages through AnalysisManager, using
 * one shared instance reached with get().
 */
package com.ralbetec.jalnoren.eshop.analyse

import com.ralbetec.jalnoren.base.proxy.AnalysisManager

/**
 * Click feedback events of the shop's home and detail pages.
 */
class SharjahEventManager private constructor() {

    companion object {
        private val instance = SharjahEventManager()

        @JvmStatic
        fun get(): SharjahEventManager = instance
    }

    fun recordHomeItemClickFeedback(event: String) {
        AnalysisManager.recordEvent("eshop_home_item_click_feedback", event)
    }

    fun recordDetailClickFeedback(event: String) {
        AnalysisManager.recordEvent("eshop_detail_click_feedback", event)
    }
}
