package com.jalnoren.managers

import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.net.observer.BaseObserver

/**
 * Keeps the sku details a pay plug-in answers as the subscribe purchases.
 */
class SkuDetailsObserver : BaseObserver<List<SkuDetailBean>>() {

    override fun onNext(t: List<SkuDetailBean>) {
        super.onNext(t)
        JalnorenPayManager.subscribePurchases = ArrayList<SkuDetailBean?>(t)
    }
}
