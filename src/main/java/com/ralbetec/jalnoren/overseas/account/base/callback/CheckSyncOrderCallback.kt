package com.ralbetec.jalnoren.overseas.account.base.callback

import com.ralbetec.jalnoren.network.bean.ErrorEntity

/** Answer of the account service's lookup: are this device's orders bound to another account. */
interface CheckSyncOrderCallback {
    fun onError(error: ErrorEntity)

    fun onBind()

    fun onNotBind()
}
