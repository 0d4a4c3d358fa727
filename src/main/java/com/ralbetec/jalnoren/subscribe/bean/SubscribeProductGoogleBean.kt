/*
 * Holds one subscription product with its first and last pricing phases; SubscribeActivity shows
 * the first price and appends the last only when it is present and differs.
 */
package com.ralbetec.jalnoren.subscribe.bean

/**
 * 订阅商品（google 套餐），带首个和最后一个价格阶段
 */
data class SubscribeProductGoogleBean(
    val id: String?,
    val sku: String?,
    val name: String?,
    val desc: String?,
    val offerTags: List<String>?,
    val firstPricingPhase: PricingPhasesBean?,
    val lastPricingPhase: PricingPhasesBean?,
    val moduleIDList: List<String>?
) {
    data class PricingPhasesBean(
        val price: String?,
        val priceTag: String?,
        val priceAmountMicros: Long?,
        val billingCycleCount: Int?,
        val billingPeriod: String?
    )
}
