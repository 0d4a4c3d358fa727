package com.jalnoren.plugins.pao

import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.bean.PurchaseBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugin.googleplaypurchases.manager.PurchaseManager
import com.ralbetec.jalnoren.base.ModuleManager
import rx.Observer

/**
 * Entry to the Google Play purchases plug-in (module "GooglePlayPurchases", its PurchaseManager).
 * Without the plug-in, queries answer nothing and pays fail with code "0".
 */
object GooglePlayPurchasesPao {

    fun getPlugin(): Any? = ModuleManager.getModule("GooglePlayPurchases")

    private fun manager(): PurchaseManager? = getPlugin() as? PurchaseManager

    private fun noPlugin() = Throwable("0", Throwable("no GooglePlayPurchases plugin"))

    /** Queries the owned in-app products and subscriptions, refreshing the stored paid flags. */
    fun queryPurchasesAsync(observer: Observer<List<OwnPurchaseBean>>) {
        val manager = manager()
        if (manager == null) {
            observer.onError(noPlugin())
            return
        }
        manager.queryOwnInApp(observer, null)
    }

    /** The owned purchases found by the last query. */
    fun queryPurchases(): MutableList<OwnPurchaseBean>? = manager()?.getOwnPurchases()?.toMutableList()

    fun pay(data: PayMethodData, observer: Observer<String>?, isDirectPurchase: Boolean = false) {
        val manager = manager()
        if (manager == null) {
            observer?.onError(noPlugin())
            return
        }
        data.setDirectPurchase(isDirectPurchase)
        manager.verifyPurchase(data, observer)
    }

    fun toPay(data: PayMethodData, observer: Observer<String>?, isDirectPurchase: Boolean) =
        pay(data, observer, isDirectPurchase)

    /** Details of a product already looked up, or null. */
    fun getSkuDetail(sku: String?): SkuDetailBean? {
        if (sku == null) return null
        return manager()?.getSkuDetail(sku)
    }

    fun getProductDetails(productList: List<PurchaseBean>, observer: Observer<List<SkuDetailBean>>?) {
        val manager = manager()
        if (manager == null) {
            observer?.onError(noPlugin())
            return
        }
        manager.querySkuDetailsFor(productList, observer)
    }

    /** Drops the billing connection; the next call connects anew. */
    fun releasePurchasesService() {
        manager()?.reloadCache()
    }
}
