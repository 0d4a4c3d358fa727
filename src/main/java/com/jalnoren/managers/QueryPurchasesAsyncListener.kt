package com.jalnoren.managers

import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.helper.BBPayHelper
import com.jalnoren.net.observer.BaseObserver
import com.jalnoren.utils.BBLogUtil

/**
 * Receives the owned purchases of a background query; the query itself has already stored the
 * paid flags, which this logs.
 */
class QueryPurchasesAsyncListener : BaseObserver<List<OwnPurchaseBean>>() {

    override fun onNext(t: List<OwnPurchaseBean>) {
        BBLogUtil.i(
            "JalnorenPayManager",
            "owned ${t.map { it.sku }} noAd=${BBPayHelper.isNoAd()} unlockAll=${BBPayHelper.isUnlockAll()} vip=${BBPayHelper.isSubscribeVip()}"
        )
    }
}
