package com.jalnoren.plugins.pao

import com.jalnoren.bean.PurchaseBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.managers.SkuDetailCallback
import com.ralbetec.jalnoren.base.ModuleManager
import com.ralbetec.jalnoren.utils.RxBus

/**
 * Entry to the shop plug-in (module "Shop").
 */
object ShopPao {

    /** RxBus tag the shop listens on to reload its goods and owned state. */
    const val TAG_SHOP_REFRESH = "SHOP_REFRESH"

    fun hasShop(): Boolean = ModuleManager.contain("Shop")

    fun refreshData() {
        RxBus.get().post(TAG_SHOP_REFRESH, true)
    }

    /**
     * Hands [callback] the Google details of its skus (one bean per subscription offer) from a new
     * query of each sku as subscription and in-app, whether or not [isRefresh].
     */
    fun getSkuDetail(isRefresh: Boolean, callback: SkuDetailCallback) {
        val skus = callback.skuList.filterNotNull()
        val products = ArrayList<PurchaseBean>()
        for (sku in skus) {
            products.add(PurchaseBean.createSubs(sku))
            products.add(PurchaseBean(sku, 1))
        }
        GooglePlayPurchasesPao.getProductDetails(products, callback)
    }
}
