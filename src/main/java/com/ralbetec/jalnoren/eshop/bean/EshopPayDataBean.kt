package com.ralbetec.jalnoren.eshop.bean

/**
 * One goods of the shop page as it is paid.
 */
class EshopPayDataBean(
    var goodsName: String = "",
    var goodId: String = "",
    var price: String = "",
    var sku: String = "",
    var moduleIdList: MutableList<String> = ArrayList()
)
