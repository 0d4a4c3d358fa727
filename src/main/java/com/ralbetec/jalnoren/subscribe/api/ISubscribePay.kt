/*
 * Declares the payment calls the subscribe module relies on: a suspending eligibility check,
 * product details for the configured packages delivered through a callback, a subscription state
 * query, purchase and restore with status and message callbacks, and release of the purchase
 * service.
 */
package com.ralbetec.jalnoren.subscribe.api

import android.app.Activity
import com.ralbetec.android.account.ordercenter.bean.VipPackageInfoBean
import com.ralbetec.jalnoren.subscribe.base.bean.enums.SubscribePayStatus
import com.ralbetec.jalnoren.subscribe.bean.SubscribePayBean
import com.ralbetec.jalnoren.subscribe.bean.SubscribeProductGoogleBean

/**
 * 订阅模块的支付能力，由宿主实现并通过 SubscribePao 注册
 */
interface ISubscribePay {
    /**
     * SubscribeActivity calls onPay only after this returns SUCCESS.
     */
    suspend fun canPay(activity: Activity, payBean: SubscribePayBean): SubscribePayStatus

    fun getSkuDetail(
        packages: List<VipPackageInfoBean>,
        success: (code: SubscribePayStatus, data: List<SubscribeProductGoogleBean>?) -> Unit
    )

    fun isSubscribe(): Boolean

    fun onPay(activity: Activity, payBean: SubscribePayBean, result: (status: SubscribePayStatus, msg: String?) -> Unit)

    fun onRestorePurchases(activity: Activity, result: (status: SubscribePayStatus, msg: String?) -> Unit)

    fun releasePurchasesService()
}
