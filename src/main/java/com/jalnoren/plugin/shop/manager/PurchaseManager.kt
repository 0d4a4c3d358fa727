/*
 * Runs one store purchase at a time and answers questions about what the user already owns.
 * purchase() saves the caller's callback and builds a PayMethodData from the pay bean. It then
 * records a "purchase started" analytics event, and doPurchase() passes the data to the pay plugin
 * or to GooglePlayPurchasesPao together with a PayResultObserver. The observer debounces results
 * and posts them as UIUtil tasks, where a ShopDialog shows success or failure. When that dialog is
 * dismissed, the result goes through handlePaySucceeded or handlePayFailed to JalnorenPayManager
 * and then to the saved callback. queryPurchaseStatus and getOwnedPurchases read
 * JalnorenPayManager.queryPurchases() to report ownership.
 */
package com.jalnoren.plugin.shop.manager

import android.text.TextUtils
import com.jalnoren.app.App
import com.jalnoren.helper.BBPayHelper
import com.jalnoren.managers.JalnorenPayManager
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugin.shop.R
import com.jalnoren.plugin.shop.dialog.ShopDialog
import com.jalnoren.plugins.interfaces.IPay
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao
import com.jalnoren.utils.BBCommonHelp
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.NetUtil
import com.jalnoren.utils.ToastUtil
import com.jalnoren.utils.UIUtil
import com.jalnoren.widgets.LoadingDialog
import com.ralbetec.jalnoren.base.proxy.JsonUtil
import com.ralbetec.jalnoren.base.proxy.LogUtil
import com.ralbetec.jalnoren.eshop.analyse.EshopAioManager
import com.ralbetec.jalnoren.eshop.analyse.SharjahEventManager
import com.ralbetec.jalnoren.eshop.bean.EshopAnalyse
import com.ralbetec.jalnoren.eshop.bean.EshopPayDataBean
import com.ralbetec.jalnoren.eshop.bean.EshopSkuDetailBean
import jonathanfinerty.once.Once
import rx.Observer

/**
 * 处理商店商品的购买流程与购买状态查询
 */
object PurchaseManager {

    private const val TAG = "PurchaseManager"

    /**
     * onFailure receives text of the form "code <n> message <reason>", built in doPurchase's
     * failure action.
     */
    interface PurchaseCallback {
        fun onSuccess()
        fun onFailure(reason: String)
    }

    /**
     * Set by purchase() or preparePurchase() and read by doPurchase and its retry; when it is
     * null, doPurchase returns without paying.
     */
    private var payMethodData: PayMethodData? = null
    /**
     * Every purchase() call that gets a non-null bean overwrites this, even with null, so a
     * callback from an earlier purchase is no longer notified.
     */
    private var callbackHolder: PurchaseCallback? = null
    private var ownedSkuList: List<EshopSkuDetailBean>? = null
    /**
     * Created lazily by showLoading and set back to null by dismissLoading, so the next show
     * builds a new dialog for the activity current at that time.
     */
    private var loadingDialog: LoadingDialog? = null

    private fun scheduleSuccessToast() {
        UIUtil.postTaskDelay({ toastPurchaseSuccess() }, 1)
    }

    /**
     * Ignores all of its arguments and always returns true.
     */
    @Deprecated("方法弃用", ReplaceWith("true"))
    fun purchaseLegacy(
        moduleId: String,
        ownedSkuList: List<EshopSkuDetailBean>?,
        ignoreNetCheck: Boolean = false,
        analyse: EshopAnalyse,
        callback: PurchaseCallback? = null
    ): Boolean {
        return true
    }

    private fun toastPurchaseSuccess() {
        ToastUtil.toastShort(App.get().curAct.resources.getString(R.string.eshop_purchase_success))
    }

    /**
     * Exceptions thrown by dismiss are only printed, and the field is cleared in every case.
     */
    private fun dismissLoading() {
        try {
            loadingDialog?.apply {
                if (isShowing) {
                    dismiss()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        loadingDialog = null
    }

    fun purchase(
        eshopPayDataBean: EshopPayDataBean?,
        analyse: EshopAnalyse,
        callback: PurchaseCallback? = null
    ): Boolean {
        // A null bean returns false before any state changes, so the previous callback and pay
        // data stay in place.
        if (eshopPayDataBean == null) return false
        callbackHolder = callback
        //显示loading
        showLoading()
        // Replaces any earlier pay data; doPurchase and the retry in its failure dialog both read
        // this field.
        payMethodData = PayMethodData.createPurchasingData(
            eshopPayDataBean.goodsName, "",
            eshopPayDataBean.goodId,
            eshopPayDataBean.price,
            eshopPayDataBean.sku,
            1,
            eshopPayDataBean.moduleIdList
        )
        // Home-page clicks are recorded in both SharjahEventManager and EshopAioManager, while
        // detail-page clicks are recorded only in SharjahEventManager.
        if (analyse.isHomePage) {
            SharjahEventManager.get().recordHomeItemClickFeedback(analyse.getActionEvent("调起购买"))
            EshopAioManager.recordHomeItemClickFeedback(analyse.aioKey, "调起购买")
        } else {
            SharjahEventManager.get().recordDetailClickFeedback(analyse.getActionEvent("调起购买"))
        }
        // The loading dialog is shown and dismissed synchronously, so it covers only the data
        // building and event recording, not the payment itself.
        dismissLoading()
        doPurchase()
        // true only means the flow was started: with no network, doPurchase shows a toast and no
        // callback is ever called.
        return true
    }

    private fun scheduleRetryNetToast() {
        //没网络
        UIUtil.postTaskSafely({
            toastRetryNet()
        })
    }

    private fun toastRetryNet() {
        ToastUtil.toastShort(App.get().curAct.resources.getString(R.string.eshop_retry_net))
    }

    private fun showLoading() {
        if (loadingDialog == null) {
            val builder = LoadingDialog.Builder()
            loadingDialog = builder.create(App.get().curAct)
        }
        loadingDialog?.setCanceledOnTouchOutside(false)
        loadingDialog?.show()
    }

    private fun doPurchase() {
        if (!NetUtil.isNetActive()) {
            scheduleRetryNetToast()
            return
        }
        // The activity is captured here; if it is finishing when the result arrives, no dialog is
        // shown, and because reporting hangs on the dismiss listeners, the callback is never
        // invoked.
        val activity = App.get().curActivity
        val successAction = {
            if (activity != null && !activity.isFinishing) {
                val shopDialog = ShopDialog(activity, "", 0)
                shopDialog.setOnConfirmClickListener {
                    // 点击后关闭弹窗
                    shopDialog.dismiss()
                }
                // Success is reported on any dismissal, with or without confirm, always with
                // purchase type "1".
                shopDialog.setOnDismissListener {
                    handlePaySucceeded("1")
                }
                shopDialog.show()
            }
        }
        val failureAction = { code: Int, reason: String ->
            if (activity != null && !activity.isFinishing) {
                val shopDialog = ShopDialog(activity, "", 1)
                //true 表示未点击确认按钮就关闭了弹窗
                var dismissWithoutConfirm = true
                shopDialog.setOnConfirmClickListener {
                    // 点击后关闭弹窗并重新购买
                    dismissWithoutConfirm = false
                    shopDialog.dismiss()
                    // The retry reuses the same payMethodData and callbackHolder; failure is not
                    // reported for this attempt, because the retry will report its own result.
                    doPurchase()
                }
                shopDialog.setOnDismissListener {
                    if (dismissWithoutConfirm) {
                        handlePayFailed("code $code message $reason")
                    }
                }
                shopDialog.show()
            }
        }
        val payResultObserver = PayResultObserver(
            onSuccess = successAction,
            onFailed = failureAction
        )
        // Runs after the network check, so missing pay data ends the flow silently with no toast
        // or callback.
        val currentData = payMethodData ?: return
        val payPlugin = JalnorenPayManager.getPlugin()
        // A plugin that implements IPay gets the data marked as a direct purchase; any other
        // plugin value falls back to the Google Play path.
        if (payPlugin is IPay) {
            currentData.setDirectPurchase(true)
            payPlugin.pay(currentData, payResultObserver)
        } else {
            GooglePlayPurchasesPao.pay(currentData, payResultObserver)
        }
    }

    /**
     * With no network it fails with "无网络". When needVerify is set it shows the verify dialog and
     * records the outcome after calling onSuccess or onFailure; otherwise it calls onSuccess
     * straight away.
     */
    private fun verifyThenPurchase(
        onSuccess: () -> Unit,
        onFailure: (String) -> Unit,
        needVerify: Boolean = false,
        analyse: EshopAnalyse
    ) {
        if (!NetUtil.isNetActive()) {
            onFailure("无网络")
            return
        }
        if (needVerify) {
            val context = App.get().curAct
            BBCommonHelp.showVerify(
                context, { _ ->
                    onSuccess()
                    if (analyse.isHomePage) {
                        SharjahEventManager.get()
                            .recordHomeItemClickFeedback(analyse.getActionEvent("家长验证成功"))
                        EshopAioManager.recordHomeItemClickFeedback(analyse.aioKey, "家长验证成功")
                    } else {
                        SharjahEventManager.get()
                            .recordDetailClickFeedback(analyse.getActionEvent("家长验证成功"))
                    }
                }, { _ ->
                    onFailure("家长验证失败")
                    if (analyse.isHomePage) {
                        SharjahEventManager.get()
                            .recordHomeItemClickFeedback(analyse.getActionEvent("家长验证失败"))
                        EshopAioManager.recordHomeItemClickFeedback(analyse.aioKey, "家长验证失败")
                    } else {
                        SharjahEventManager.get()
                            .recordDetailClickFeedback(analyse.getActionEvent("家长验证失败"))
                    }
                }, {
                    it.setTitleKind(1)
                }
            )
        } else {
            onSuccess()
        }
    }

    /**
     * A blank id fails at once. The manager's own data is tried first, then
     * createPurchasingData(moduleId). The field is assigned even when both return null, so a
     * failed prepare clears earlier data.
     */
    private fun preparePurchase(
        moduleId: String,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) {
        if (moduleId.isBlank()) {
            onFailure()
            return
        }
        var legacy = JalnorenPayManager.createPayMethodData(moduleId)
        if (legacy == null) {
            legacy = PayMethodData.createPurchasingData(moduleId)
        }
        payMethodData = legacy
        if (payMethodData == null) {
            onFailure()
        } else {
            onSuccess()
        }
    }

    /**
     * Result codes: 0 for a null or empty list, 3 when an id is "remove_ads" or appears in a
     * purchase whose purchaseType is "none". Otherwise it returns 1 if fallbackGranted is true, 2
     * for a member, and 4 in all other cases.
     */
    fun queryPurchaseStatus(
        moduleIds: List<String>?,
        showSuccessToast: Boolean = false,
        fallbackGranted: Boolean?
    ): Int {
        if (moduleIds.isNullOrEmpty()) return 0
        val purchasesList = JalnorenPayManager.queryPurchases()
        for (moduleId in moduleIds) {
            if (moduleId.isBlank()) continue
            // Ids are checked in order, so with ["a", "remove_ads"] an owned "a" returns 3 from
            // the purchase scan before "remove_ads" is reached.
            if (TextUtils.equals(moduleId, "remove_ads")) {
                // 免广告 当成买断商品处理
                return 3
            }
            // forEach is inline, so the return 3 inside it returns from queryPurchaseStatus itself
            // and not only from the lambda.
            purchasesList?.forEach { purchaseBean ->
                purchaseBean.moduleIDList?.takeIf { it.isNotEmpty() }?.let {
                    if (purchaseBean.purchaseType == "none") {
                        it.forEach { goodModuleId ->
                            if (TextUtils.equals(moduleId, goodModuleId)) {
                                if (showSuccessToast) {
                                    scheduleSuccessToast()
                                }
                                return 3
                            }
                        }
                    }
                }
            }
        }
        // Reached only when no id matched; for example ["x"] with no matching purchase,
        // fallbackGranted null and a non-member gives 4.
        return when {
            fallbackGranted == true -> 1
            BBPayHelper.isMembers() -> 2
            else -> 4
        }
    }

    /**
     * Keeps only purchases with purchaseType "none", productType 1 and a non-empty module list,
     * keyed by display name. The name comes from SkuTitleManager, then from the Google Play sku
     * detail, then from the purchase's own name; a purchase with no name from any source is left
     * out.
     */
    fun getOwnedPurchases(): Map<String, List<String>> {
        val ownedPurchases: MutableMap<String, List<String>> = mutableMapOf()
        val purchaseList = JalnorenPayManager.queryPurchases()
        BBLogUtil.e("Nemo", JsonUtil.toJson(purchaseList))
        purchaseList?.forEach {
            it.moduleIDList?.takeIf { list -> list.isNotEmpty() }?.let { moduleIds ->
                if (it.purchaseType == "none" && it.productType == 1) {
                    var name: String? = SkuTitleManager.getInstance().getSkuTitle(it.sku)
                    if (name.isNullOrEmpty()) {
                        name = GooglePlayPurchasesPao.getSkuDetail(it.sku)?.name
                    }
                    if (name.isNullOrEmpty()) {
                        name = it.name
                    }
                    if (!name.isNullOrEmpty()) {
                        // A later purchase with the same name overwrites the earlier entry's
                        // module list.
                        ownedPurchases[name] = it.moduleIDList ?: emptyList()
                    }
                }
            }
        }
        BBLogUtil.e("Nemo", JsonUtil.toJson(ownedPurchases))
        return ownedPurchases
    }

    private fun getModuleIdList(): List<String>? {
        return payMethodData?.getModuleIDList()
    }

    private fun handlePaySucceeded(purchaseType: String) {
        // JalnorenPayManager is notified before the caller's callback, with the purchase type
        // passed through unchanged.
        JalnorenPayManager.callbackPaySucceed(purchaseType)
        callbackHolder?.onSuccess()
    }

    private fun handlePayFailed(errorMsg: String) {
        JalnorenPayManager.callbackPayFail()
        callbackHolder?.onFailure(errorMsg)
    }

    /**
     * onCompleted does nothing; only onNext and onError produce a result.
     */
    class PayResultObserver(
        private val onSuccess: () -> Unit,
        private val onFailed: (Int, String) -> Unit
    ) : Observer<String> {

        override fun onCompleted() {
        }

        override fun onError(e: Throwable) {
            // 防抖
            if (Once.beenDone(500L, "ShopCenter.PayResult")) {
                return
            } else {
                Once.markDone("ShopCenter.PayResult")
            }
            // 支付异常
            LogUtil.d(TAG, "支付异常 code: ${e.message ?: ""} message: ${e.cause?.message ?: "None"}")
            // The failure action creates a dialog, so it runs as a task posted through UIUtil
            // rather than inside the pay callback.
            UIUtil.postTaskSafely {
                invokeFailure(e, onFailed)
            }
        }

        override fun onNext(purchaseType: String) {
            // 防抖
            if (Once.beenDone(500L, "ShopCenter.PayResult")) {
                return
            } else {
                Once.markDone("ShopCenter.PayResult")
            }
            // 支付成功
            LogUtil.d(TAG, "支付成功 purchaseType: $purchaseType")
            UIUtil.postTaskSafely {
                invokeSuccess(onSuccess)
            }
        }

        private fun invokeSuccess(onSuccess: () -> Unit) {
            onSuccess()
        }

        private fun invokeFailure(
            e: Throwable,
            onFailed: (Int, String) -> Unit
        ) {
            // A message of "7" gives code 7, while a null or non-numeric message gives 1; the
            // reason comes from the cause's message, with a fixed default when that is null.
            val code = try {
                e.message?.toInt() ?: 1
            } catch (ex: Exception) {
                1
            }
            onFailed(code, e.cause?.message ?: "支付异常 原因未知")
        }
    }

}
