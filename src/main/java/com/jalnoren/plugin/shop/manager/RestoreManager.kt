package com.jalnoren.plugin.shop.manager

import com.jalnoren.managers.JalnorenPayManager

/**
 * Restores purchases by querying the owned purchases again.
 */
class RestoreManager private constructor() {

    companion object {
        private val instance = RestoreManager()

        @JvmStatic
        fun getInstance(): RestoreManager = instance
    }

    fun restorePurchases() {
        JalnorenPayManager.queryPurchasesAsync()
    }
}
