package com.ralbetec.jalnoren.subscribe.bean

/**
 * 订阅购买数据：商品 sku 与所选 google 套餐的 offer 标签
 */
data class SubscribePayBean(val sku: String?, val offerTags: List<String>?)
