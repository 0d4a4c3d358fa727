package com.jalnoren.utils

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.jalnoren.plugin.googleplaypurchases.common.BillingManager
import com.ralbetec.android.account.ordercenter.bean.VipPackageInfoBean
import com.ralbetec.jalnoren.base.ModuleManager
import com.ralbetec.jalnoren.baseservice.impl.ConfigManager
import com.ralbetec.jalnoren.subscribe.ui.SubscribeActivity
import com.ralbetec.jalnoren.utils.BBSoundUtil
import com.ralbetec.jalnoren.verify.base.IVerifyForm

object BBCommonHelp {

    /**
     * Parental verification through the registered verify module. [configure] sets the builder
     * (title kind, place, ...); a right answer calls [onSuccess], anything else [onFail].
     */
    fun showVerify(
        activity: Activity?,
        onSuccess: ((Boolean) -> Unit)?,
        onFail: ((Boolean) -> Unit)?,
        configure: ((IVerifyForm.Builder) -> Unit)?
    ) {
        val builder = IVerifyForm.Builder()
        configure?.invoke(builder)
        builder.onSuccess = Runnable { onSuccess?.invoke(true) }
        builder.onFail = Runnable { onFail?.invoke(false) }
        val verifyForm = ModuleManager.getModule("SDK_VerifyFormManager") as? IVerifyForm
        if (verifyForm == null) {
            onFail?.invoke(false)
            return
        }
        verifyForm.showVerify(activity, builder)
    }

    /** Whether the sku is a subscription: in Google Play's details or a configured VIP package. */
    fun isSubScribeSku(sku: String?): Boolean {
        if (sku == null) return false
        return BillingManager.getProductDetails(sku)?.productType == BillingClient.ProductType.SUBS ||
            ConfigManager.getInstance().getAllConfig(SubscribeActivity.CONFIG_VIP_PACKAGE, VipPackageInfoBean::class.java)
                .any { it.apple_ProductID == sku }
    }

    fun playNoNet() {
        BBSoundUtil.get().playNoNetSound()
    }
}
