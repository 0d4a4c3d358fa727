/*
 * Sends purchase-path analytics through AnalysisManager: parental verification success or failure
 * and goods exposure. A single shared instance hands out its Imp, which does the recording.
 */
package com.ralbetec.jalnoren.eshop.analyse

import com.ralbetec.jalnoren.base.proxy.AnalysisManager

/**
 * Trace of the shop's purchase path: parental verification results and goods exposure.
 */
class EshopPurchaseTraceManager private constructor() {

    companion object {
        private val instance = EshopPurchaseTraceManager()

        @JvmStatic
        fun get(): EshopPurchaseTraceManager = instance
    }

    private val imp = Imp()

    fun getImp(): Imp = imp

    class Imp {
        fun onVerifySuccess() {
            AnalysisManager.recordEvent("eshop_purchase_trace_verify", "success")
        }

        fun onVerifyFail() {
            AnalysisManager.recordEvent("eshop_purchase_trace_verify", "fail")
        }

        fun onExposure(position: Int, protocol: String) {
            // The position is sent as text, e.g. 3 becomes "3", followed by the goods' protocol.
            AnalysisManager.recordEvent("eshop_purchase_trace_exposure", position.toString(), protocol)
        }
    }
}
