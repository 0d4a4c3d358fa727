package com.jalnoren.plugins.interfaces

import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.managers.paymethod.PayMethodData
import rx.Observer

/**
 * A pay plug-in ("GamePay" module). None is in this build, so every pay goes through Google Play.
 */
interface IPay {

    /** Gets the purchase type (e.g. "1") on success, a Throwable with a code on failure. */
    interface PayListener : Observer<String>

    fun queryPurchasesAsync(observer: Observer<List<OwnPurchaseBean>>)

    fun queryPurchases(): MutableList<OwnPurchaseBean>

    fun getSkuDetails(skuList: MutableList<String?>, observer: Observer<List<SkuDetailBean>>)

    fun pay(data: PayMethodData, observer: Observer<String>)

    fun createPayMethodData(id: String): PayMethodData?
}
