package com.jalnoren.plugin.shop.manager

import com.jalnoren.plugin.shop.impl.PageConfig
import com.jalnoren.plugin.shop.impl.ShopCallbackImpl
import com.ralbetec.jalnoren.base.proxy.JsonUtil

/**
 * Titles of skus as the shop page names its goods.
 */
class SkuTitleManager private constructor() {

    companion object {
        private val instance = SkuTitleManager()

        @JvmStatic
        fun getInstance(): SkuTitleManager = instance
    }

    /** The goods name of [sku] on the shop page, or null when the page has no such goods. */
    fun getSkuTitle(sku: String?): String? {
        if (sku.isNullOrEmpty()) return null
        val page = try {
            JsonUtil.fromJson(ShopCallbackImpl.getShopPageJsonFromLocal(), PageConfig::class.java)
        } catch (e: Exception) {
            null
        }
        return page?.goods?.firstOrNull { it.sku == sku }?.goodsName?.takeIf { it.isNotEmpty() }
    }
}
