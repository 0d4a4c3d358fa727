package com.jalnoren.managers

import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.net.observer.BaseObserver

/**
 * Asks the shop for the details of [skuList] and keeps those it answers as the subscribe
 * purchases.
 */
class SkuDetailCallback(val skuList: List<String?>) : BaseObserver<List<SkuDetailBean>>() {

    override fun onNext(t: List<SkuDetailBean>) {
        super.onNext(t)
        JalnorenPayManager.subscribePurchases = ArrayList<SkuDetailBean?>(t.filter { skuList.contains(it.sku) })
    }
}
