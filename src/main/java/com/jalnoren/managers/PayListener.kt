package com.jalnoren.managers

import com.jalnoren.plugins.interfaces.IPay
import com.jalnoren.utils.BBLogUtil

/**
 * Hands a pay result to the game: success with the purchase type, or failure.
 */
class PayListener : IPay.PayListener {

    override fun onNext(purchaseType: String) {
        JalnorenPayManager.callbackPaySucceed(purchaseType)
    }

    override fun onError(e: Throwable?) {
        BBLogUtil.e("PayListener", "pay failed: ${e?.message} ${e?.cause?.message ?: ""}")
        JalnorenPayManager.callbackPayFail()
    }

    override fun onCompleted() {
    }
}
