package com.ralbetec.jalnoren.subscribe.base.bean

import java.io.Serializable

/**
 * 订阅入口来源：来源页面与入口名，例如 ("首页", "首页去广告入口")
 */
data class SubscribeSourceRouteBean(val source: String?, val route: String?) : Serializable
