package com.jalnoren.plugin.shop.impl

import com.ralbetec.jalnoren.eshop.bean.EshopPayDataBean

/**
 * The shop page as the shop module reads it: a title and its goods.
 */
class PageConfig(
    var title: String = "",
    var goods: List<EshopPayDataBean> = emptyList()
)
