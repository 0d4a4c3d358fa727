package com.ralbetec.jalnoren.eshop

import android.app.Activity
import android.content.Intent

/**
 * Entry of the shop module: holds the app's callback and opens the purchase records screen.
 */
object ShopManager {

    private var shopCallback: ShopCallback? = null

    @JvmStatic
    fun setCallback(callback: ShopCallback) {
        shopCallback = callback
    }

    /** Opens the records screen with the owned titles (the keys of [records]). */
    @JvmStatic
    fun openShopRecordsActivity(activity: Activity, records: Map<String, List<String>>) {
        val intent = Intent(activity, ShopRecordsActivity::class.java)
        intent.putStringArrayListExtra(ShopRecordsActivity.EXTRA_TITLES, ArrayList(records.keys))
        activity.startActivity(intent)
    }
}
