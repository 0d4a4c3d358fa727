/*
 * Routes purchase work to the GamePay module when it is loaded as an IPay, and otherwise to
 * GooglePlayPurchasesPao for async queries and payment. Reward settings come from the remote
 * config group matrix_Overseas_Reward_Config. Owned purchases are merged from the store and from
 * the account's VIP goods into one list keyed by SKU. Pay results go to the game layer through
 * GameCallbackManager. The only mutable state is the resume throttle timestamp and the internal
 * subscribePurchases list.
 */
package com.jalnoren.managers

import android.text.TextUtils
import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugins.interfaces.IPay
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao
import com.jalnoren.plugins.pao.ShopPao
import com.jalnoren.utils.GameCallbackManager
import com.ralbetec.jalnoren.base.ModuleManager
import com.ralbetec.jalnoren.baseservice.impl.ConfigManager
import com.ralbetec.jalnoren.overseas.account.base.AccountManager
import org.json.JSONObject
import kotlin.math.abs

object JalnorenPayManager {

    /** 一天 */
    const val PURCHASE_TYPE_ONE_DAY: String = "oneDay"

    /** 永久 */
    const val PURCHASE_TYPE_FOREVER: String = "forever"

    /** 无广告 */
    const val PURCHASE_TYPE_NONE: String = "none"

    /** 单次 */
    const val PURCHASE_TYPE_ONCE: String = "once"

    /** 限时免费 */
    const val PURCHASE_TYPE_TIME_LIMIT: String = "timeLimit"

    /** time类型 */
    const val PURCHASE_TYPE_TIME_UNLOCK: String = "timeUnlock"

    /** 购买成功 */
    const val PURCHASE_RESULT_OK: String = "1"

    /** 已购买过 */
    const val PURCHASE_RESULT_OWN: String = "2"

    /** 会员 */
    const val PURCHASE_RESULT_VIP: String = "3"

    /** 限免中 */
    const val PURCHASE_RESULT_LIMIT_FREE: String = "4"

    /** try免费模块 */
    const val PURCHASE_RESULT_TRY: String = "5"

    /**
     * 购买类型
     */
    fun getPurchaseType(): String {
        // Reads rewardType from config and falls back to oneDay when it is not set; the value is
        // not checked against the PURCHASE_TYPE constants.
        return ConfigManager.getInstance()
            .getConfig(
                "matrix_Overseas_Reward_Config",
                "rewardType",
                PURCHASE_TYPE_ONE_DAY,
                String::class.java
            )
    }


    /**
     * 购买类型名称
     */
    fun getPurchaseTypeName(purchaseType: String): String {
        // Maps each known type to its Chinese display label; timeUnlock and any unknown value fall
        // to the else branch and come back unchanged.
        return when (purchaseType) {
            PURCHASE_TYPE_FOREVER -> "永久"
            PURCHASE_TYPE_ONE_DAY -> "一天"
            PURCHASE_TYPE_ONCE -> "单次"
            PURCHASE_TYPE_TIME_LIMIT -> "限时免费"
            PURCHASE_TYPE_NONE -> "无广告"
            else -> purchaseType
        }
    }

    /**
     * 解锁时间
     */
    fun getUnlockTime(): Long {
        //未配置时默认10
        val unlockTime = ConfigManager.getInstance()
            .getConfig(
                "matrix_Overseas_Reward_Config",
                "unlockTime",
                10L.toString(),
                String::class.java
            )
        // The config is stored as a string, so an empty or null value gives the default of 10, and
        // a non-numeric value makes toLong throw NumberFormatException.
        if (TextUtils.isEmpty(unlockTime)) {
            return 10L
        }
        return unlockTime!!.toLong()
    }

    /**
     * Every caller casts this with as? IPay, so a missing module and a module of another type both
     * lead to the fallback path.
     */
    fun getPlugin(): Any? {
        return ModuleManager.getModule("GamePay")
    }

    fun queryPurchasesAsync() {
        val listener = QueryPurchasesAsyncListener()
        val pay: IPay? = getPlugin() as? IPay
        if (pay != null) {
            pay.queryPurchasesAsync(listener)
        } else {
            // Without an IPay plugin the same listener goes to Google Play, so results reach
            // QueryPurchasesAsyncListener on either path.
            GooglePlayPurchasesPao.queryPurchasesAsync(listener)
        }
    }

    /**
     * Millis of the last query triggered on resume; starting at 0 lets the first call through.
     */
    private var lastQueryPurchasesAsyncByResume: Long = 0

    /**
     * 恢复时查询购买，30秒内不重复查询
     */
    fun queryPurchasesAsyncByResume() {
        val current = System.currentTimeMillis()
        // abs makes a clock set backwards also count as inside the window. Example: last 100000
        // and now 125000 give 25000, which is at most 30000, so the call returns without querying;
        // at 131000 it queries and stores 131000.
        if (abs(current - lastQueryPurchasesAsyncByResume) <= (30 * 1000)) {
            return
        }
        lastQueryPurchasesAsyncByResume = current
        queryPurchasesAsync()
    }

    /**
     * 获取订阅商品
     */
    fun querySubscribePurchases(): MutableList<SkuDetailBean?>? {
        // Returns the field itself: null until something in the module assigns it.
        return subscribePurchases
    }

    internal var subscribePurchases: MutableList<SkuDetailBean?>? = null
    internal fun setSkuFromGp(skuList: MutableList<String?>) {
        val pay: IPay? = getPlugin() as? IPay
        // With no IPay plugin nothing is requested and no observer is created.
        if (pay != null) {
            pay.getSkuDetails(skuList, SkuDetailsObserver())
        }
    }

    /**
     * 查询购买
     */
    fun queryPurchases(): MutableList<OwnPurchaseBean>? {
        return queryPurchases(false)
    }

    /**
     * 查询购买
     *
     * @param isGPPurchaseData true-未绑定其他账号时直接从GooglePlay查询购买信息
     */
    fun queryPurchases(isGPPurchaseData: Boolean): MutableList<OwnPurchaseBean>? {
        // Keyed by SKU so each product appears once; store purchases go in first and VIP goods
        // second, so on a shared SKU the VIP entry replaces the store one but keeps its position.
        // Example: store [A, B] and VIP [B, C] give [A, B from VIP, C].
        val map: LinkedHashMap<String?, OwnPurchaseBean> = LinkedHashMap<String?, OwnPurchaseBean>()
        val googleInAppOwnBeans: MutableList<OwnPurchaseBean>? = getGoogleInAppData(isGPPurchaseData)
        if (googleInAppOwnBeans != null && !googleInAppOwnBeans.isEmpty()) {
            for (inAppBean in googleInAppOwnBeans) {
                map.put(inAppBean.getSku(), inAppBean)
            }
        }
        val jalnorenOwnBeans: MutableList<OwnPurchaseBean>? = getJalnorenInAppData()
        if (jalnorenOwnBeans != null && !jalnorenOwnBeans.isEmpty()) {
            for (inAppBean in jalnorenOwnBeans) {
                map.put(inAppBean.getSku(), inAppBean)
            }
        }
        // Returns a new list, empty when both sources are null or empty, and never null.
        return map.values.toMutableList()
    }

    private fun getGoogleInAppData(isGPPurchaseData: Boolean = false): MutableList<OwnPurchaseBean>? {
        var beans: MutableList<OwnPurchaseBean>? = null
        // When orders are bound to another account, only the plugin is asked and Google Play is
        // not tried, so a missing plugin gives null.
        if (AccountManager.getPurchaseBusiness().isOrderBindOtherAccount) {
            val pay: IPay? = getPlugin() as? IPay
            if (pay != null) {
                // Copies the plugin's list so that removing entries leaves the returned list
                // untouched.
                val dataList = ArrayList(pay.queryPurchases())
                val iterator = dataList.iterator()
                while (iterator.hasNext()) {
                    // Drops entries whose purchase type is the literal none, the same value as
                    // PURCHASE_TYPE_NONE.
                    if (iterator.next().getPurchaseType() == "none") {
                        iterator.remove()
                    }
                }
                beans = dataList
            }
        } else {
            // True reads Google Play directly; false prefers the plugin and falls back to Google
            // Play.
            if (isGPPurchaseData) {
                beans = GooglePlayPurchasesPao.queryPurchases()
            } else {
                val pay: IPay? = getPlugin() as? IPay
                if (pay != null) {
                    beans = pay.queryPurchases()
                } else {
                    beans = GooglePlayPurchasesPao.queryPurchases()
                }
            }
        }


        return beans
    }

    private fun getJalnorenInAppData(): MutableList<OwnPurchaseBean>? {
        val bbInAppBeans = AccountManager.getData().vipGoodsList

        // Returns null for a null or empty goods list, which queryPurchases treats like an empty
        // list.
        if (bbInAppBeans == null || bbInAppBeans.isEmpty()) {
            return null
        } else {
            val ownBeans: MutableList<OwnPurchaseBean> = ArrayList()
            for (inAppBean in bbInAppBeans) {
                val sku = inAppBean.getSku()
                // Goods without a SKU are skipped because the SKU is the merge key in
                // queryPurchases.
                if (sku == null) {
                    continue
                }
                val bean = OwnPurchaseBean(
                    sku,
                    inAppBean.getModuleIDList()
                )
                bean.setName(inAppBean.getName())
                ownBeans.add(bean)
            }
            return ownBeans
        }
    }

    fun getSkuDetails(skuList: MutableList<String?>) {
        // A configured shop takes priority, and its callback receives the requested SKU list;
        // otherwise details come from the plugin through setSkuFromGp.
        if (ShopPao.hasShop()) {
            ShopPao.getSkuDetail(false, SkuDetailCallback(skuList))
        } else {
            setSkuFromGp(skuList)
        }
    }


    fun pay(data: PayMethodData) {
        // One PayListener per call; both the plugin and the Google Play fallback report through
        // it.
        val observer: IPay.PayListener = PayListener()
        val pay: IPay? = getPlugin() as? IPay
        if (pay != null) {
            pay.pay(data, observer)
        } else {
            GooglePlayPurchasesPao.pay(data, observer)
        }
    }

    /**
     * 创建整合支付的数据
     */
    fun createPayMethodData(id: String): PayMethodData? {
        val pay: IPay? = getPlugin() as? IPay
        if (pay != null) {
            // Only the plugin can build PayMethodData; without it the caller gets null and has
            // nothing to pass to pay.
            return pay.createPayMethodData(id)
        }
        return null
    }


    fun callbackPaySucceed(purchaseType: String) {
        val jsonObject = JSONObject()
        // Example: purchaseType oneDay is sent as {"paySType":"oneDay"}.
        jsonObject.put("paySType", purchaseType)
        GameCallbackManager.gameCallback(
            "CAMERA_CALLBACK_PAY_SUCCEED", "RESULT",
            jsonObject.toString()
        )
    }

    fun callbackPayFail() {
        // A failure carries an empty string instead of a JSON payload.
        GameCallbackManager.gameCallback("CAMERA_CALLBACK_PAY_FAIL", "RESULT", "")
    }

}
