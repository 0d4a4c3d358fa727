/*
 * Looks up prices for a list of product ids. Prices already known from GooglePlayPurchasesPao are
 * collected first. Ids without a price are then queried together in one product-details request.
 * The answers are merged into the same map, and deliver hands that map to the consumer through the
 * UI thread.
 */
package com.jalnoren.plugin.shop.manager

import com.jalnoren.bean.PurchaseBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao
import com.jalnoren.utils.UIUtil
import com.ralbetec.jalnoren.base.proxy.LogUtil
import io.reactivex.functions.Consumer
import rx.Observer

/**
 * Prices of product ids from the Google product details: known details answer at once, the
 * others are queried as in-app products. The consumer gets id -> price once, on the main thread;
 * ids without a price are left out.
 */
class ProductInfoManager private constructor() {

    companion object {
        private const val TAG = "ProductInfoManager"
        private val instance = ProductInfoManager()

        @JvmStatic
        fun getInstance(): ProductInfoManager = instance
    }

    fun getProductInfo(ids: List<String>, consumer: Consumer<Map<String, String>>) {
        // The map keeps insertion order: ids known up front come in list order, and queried ids
        // follow in the order their details arrive.
        val prices = LinkedHashMap<String, String>()
        val missing = ArrayList<PurchaseBean>()
        for (id in ids) {
            val price = GooglePlayPurchasesPao.getSkuDetail(id)?.price
            if (price.isNullOrEmpty()) {
                missing.add(PurchaseBean(id, 1))
            } else {
                prices[id] = price
            }
        }
        // When every id already has a price, no request is made and the consumer is answered at
        // once.
        if (missing.isEmpty()) {
            deliver(consumer, prices)
            return
        }
        GooglePlayPurchasesPao.getProductDetails(missing, object : Observer<List<SkuDetailBean>> {
            // Ensures the consumer is called at most once, even if onNext fires more than once or
            // onError follows onNext.
            private var delivered = false

            override fun onNext(details: List<SkuDetailBean>?) {
                details?.forEach { detail ->
                    val id = detail.sku ?: detail.id
                    val price = detail.price
                    // Details for ids that were not asked for, and empty prices, are dropped, so
                    // those ids stay out of the result.
                    if (id != null && ids.contains(id) && !price.isNullOrEmpty()) {
                        prices[id] = price
                    }
                }
                finish()
            }

            override fun onError(e: Throwable?) {
                LogUtil.e(TAG, "product details failed: ${e?.message}")
                finish()
            }

            override fun onCompleted() {
            }

            private fun finish() {
                if (!delivered) {
                    delivered = true
                    deliver(consumer, prices)
                }
            }
        })
    }

    private fun deliver(consumer: Consumer<Map<String, String>>, prices: Map<String, String>) {
        // The consumer always runs as a posted task. An exception it throws is logged and
        // swallowed there.
        UIUtil.postTaskSafely {
            try {
                consumer.accept(prices)
            } catch (e: Exception) {
                LogUtil.e(TAG, "consumer failed: ${e.message}")
            }
        }
    }
}
