package com.ralbetec.jalnoren.eshop.bean

/**
 * A shop sku with its price.
 */
class EshopSkuDetailBean(
    var sku: String = "",
    var price: String = ""
)
