package com.jalnoren.helper

import com.jalnoren.utils.SpUtil
import com.ralbetec.jalnoren.overseas.account.base.AccountManager

/**
 * The paid state: flags stored by the Google Play purchase queries and the account's membership.
 */
object BBPayHelper {

    @JvmStatic
    fun isNoAd(): Boolean = SpUtil.getBoolean("PLUGIN_GOOGLEPLAYNB0_NOAD", false)

    @JvmStatic
    fun isUnlockAll(): Boolean = SpUtil.getBoolean("plugin_google_purchases_unlock_all", false)

    @JvmStatic
    fun isSubscribeVip(): Boolean = SpUtil.getBoolean("plugin_google_purchases_subscribe_vip", false)

    /** A member of the account service. */
    @JvmStatic
    fun isMembers(): Boolean = AccountManager.getData().isMembers

    /** VIP by either way: account membership or a Google subscription. */
    @JvmStatic
    fun isUnionVip(): Boolean = isMembers() || isSubscribeVip()

    /** Anything paid that removes ads. */
    @JvmStatic
    fun isPaid(): Boolean = isNoAd() || isUnlockAll() || isUnionVip()
}
