package com.ralbetec.jalnoren.eshop.bean

/**
 * Where a shop action came from: the goods' protocol, the page source, home page or detail page,
 * and the key of the home item for the AIO analytics.
 */
class EshopAnalyse(
    var protocol: String = "",
    var source: String = "",
    var isHomePage: Boolean = false,
    var aioKey: String = ""
) {
    /** The event value of [action] on this goods, e.g. "home|shop://goods/1|调起购买". */
    fun getActionEvent(action: String): String {
        return "$source|$protocol|$action"
    }
}
