/*
 * Builds the subscription screen in code: a title, a status line, one row per product and a
 * restore button. onCreate reads the package list from remote config and asks the registered pay
 * implementation for product details, filling the rows when its callback arrives. A buy awaits
 * canPay and calls onPay only on SUCCESS; pay and restore outcomes both end in showResult, which
 * opens SubscribeResultDialog unless the activity is going away. With no pay implementation
 * registered the screen closes as soon as it loads.
 */
package com.ralbetec.jalnoren.subscribe.ui

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.jalnoren.plugins.pao.SubscribePao
import com.ralbetec.android.account.ordercenter.bean.VipPackageInfoBean
import com.ralbetec.jalnoren.baseservice.impl.ConfigManager
import com.ralbetec.jalnoren.subscribe.R
import com.ralbetec.jalnoren.subscribe.base.bean.enums.SubscribePayStatus
import com.ralbetec.jalnoren.subscribe.bean.SubscribePayBean
import com.ralbetec.jalnoren.subscribe.bean.SubscribeProductGoogleBean
import com.ralbetec.jalnoren.subscribe.ui.dialog.SubscribeResultDialog
import com.ralbetec.jalnoren.subscribe.ui.dialog.SubscribeResultDialog.ResultStatus
import com.ralbetec.jalnoren.subscribe.util.SubscribeLogUtil
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

/**
 * 订阅页面：远程配置的会员套餐 → google 商品与价格，购买、恢复购买，结果用 SubscribeResultDialog 展示
 */
class SubscribeActivity : Activity() {

    companion object {
        const val EXTRA_LANDSCAPE = "subscribe_landscape"
        const val CONFIG_VIP_PACKAGE = "matrix_Overseas_VIP_Package"
        private const val TAG = "SubscribeLog"
    }

    private lateinit var statusText: TextView
    private lateinit var productList: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a true extra changes orientation; otherwise requestedOrientation is left untouched.
        if (intent.getBooleanExtra(EXTRA_LANDSCAPE, false)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        val pad = dp(16)
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
        }
        root.addView(TextView(this).apply {
            setText(R.string.subs_title)
            textSize = 22f
        })
        // Shows the loading text until the details callback replaces it with a message or hides
        // it.
        statusText = TextView(this).apply { setText(R.string.subs_loading) }
        root.addView(statusText)
        productList = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        root.addView(productList)
        root.addView(Button(this).apply {
            setText(R.string.subs_restore)
            setOnClickListener { restore() }
        })
        setContentView(ScrollView(this).apply { addView(root) })
        // Runs last, after statusText and productList are assigned, because its callback writes to
        // both even if it runs synchronously.
        loadProducts()
    }

    private fun loadProducts() {
        // finish returns Unit, so return finish() both closes the screen and leaves loadProducts
        // when no pay implementation is registered.
        val pay = SubscribePao.getPay() ?: return finish()
        val packages = ConfigManager.getInstance().getAllConfig(CONFIG_VIP_PACKAGE, VipPackageInfoBean::class.java)
        pay.getSkuDetail(packages) { code, data ->
            if (isFinishing) return@getSkuDetail
            // Old rows are cleared first so that a second callback replaces them rather than
            // adding duplicates.
            productList.removeAllViews()
            val products = data.orEmpty()
            // The code is checked first, so a non-SUCCESS code shows the failure text even with
            // data; SUCCESS with null or empty data shows the not-found text; only then are rows
            // added in list order.
            when {
                code != SubscribePayStatus.SUCCESS -> statusText.setText(R.string.subs_load_failed)
                products.isEmpty() -> statusText.setText(R.string.subs_information_no_found)
                else -> {
                    statusText.visibility = View.GONE
                    products.forEach { addRow(it) }
                }
            }
        }
    }

    private fun addRow(product: SubscribeProductGoogleBean) {
        val first = product.firstPricingPhase?.price
        val last = product.lastPricingPhase?.price
        // For example, first 1.99 and last 4.99 give "1.99, then 4.99"; a last that is null or
        // equal to the first gives just "1.99"; a null first with last 4.99 gives ", then 4.99".
        val price = if (last != null && last != first) "${first ?: ""}, then $last" else first ?: ""
        val row = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL }
        row.addView(TextView(this).apply {
            text = "${product.name ?: product.sku}  $price"
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(Button(this).apply {
            setText(R.string.subs_buy)
            setOnClickListener { buy(product) }
        })
        productList.addView(row)
    }

    /** canPay first (a suspend call, started without kotlinx), then onPay. */
    private fun buy(product: SubscribeProductGoogleBean) {
        val pay = SubscribePao.getPay() ?: return
        val payBean = SubscribePayBean(product.sku, product.offerTags)
        val check: suspend () -> SubscribePayStatus = { pay.canPay(this@SubscribeActivity, payBean) }
        // startCoroutine runs the check at once on the calling thread and, with
        // EmptyCoroutineContext, resumes on whatever thread canPay completes on, hence the hop to
        // the UI thread.
        check.startCoroutine(Continuation(EmptyCoroutineContext) { result ->
            result.exceptionOrNull()?.let { SubscribeLogUtil.instance.logException(TAG, it) }
            runOnUiThread {
                // A thrown exception, already logged above, counts as FAIL, so the user gets the
                // failure dialog with its retry action.
                val status = result.getOrElse { SubscribePayStatus.FAIL }
                if (status == SubscribePayStatus.SUCCESS) {
                    pay.onPay(this@SubscribeActivity, payBean) { s, msg -> onPayResult(product, s, msg) }
                } else {
                    onPayResult(product, status, null)
                }
            }
        })
    }

    private fun onPayResult(product: SubscribeProductGoogleBean, status: SubscribePayStatus, msg: String?) {
        when (status) {
            SubscribePayStatus.SUCCESS -> {
                val business = SubscribePao.getBusiness()
                // A null business is treated as logged in and gets plain success; only a user
                // known to be logged out gets the login dialog, whose action calls login.
                if (business != null && !business.isLogin()) {
                    showResult(null, ResultStatus.STATUS.statusLogin) { business.login() }
                } else {
                    showResult(null, ResultStatus.STATUS.statusSuccess)
                }
            }
            // Retry goes back through buy, so canPay is checked again before a new onPay.
            SubscribePayStatus.FAIL -> showResult(msg, ResultStatus.STATUS.statusFail) { buy(product) }
            SubscribePayStatus.NO_CONNECTED -> {
                SubscribePao.getSound()?.playNoNet()
                showResult(msg, ResultStatus.STATUS.statusNetworkError)
            }
            SubscribePayStatus.CANCEL -> {}
        }
    }

    private fun restore() {
        val pay = SubscribePao.getPay() ?: return
        // Unlike the pay path, restore has no canPay step and no retry action; FAIL is shown with
        // the statusPurchased state and the message.
        pay.onRestorePurchases(this) { status, msg ->
            when (status) {
                SubscribePayStatus.SUCCESS -> showResult(null, ResultStatus.STATUS.statusRestored)
                SubscribePayStatus.FAIL -> showResult(msg, ResultStatus.STATUS.statusPurchased)
                SubscribePayStatus.NO_CONNECTED -> {
                    SubscribePao.getSound()?.playNoNet()
                    showResult(msg, ResultStatus.STATUS.statusNetworkError)
                }
                SubscribePayStatus.CANCEL -> {}
            }
        }
    }

    private fun showResult(message: String?, status: Int, action: (() -> Unit)? = null) {
        // Late pay and restore callbacks also arrive here, and a dialog can't be shown on the
        // window of a finishing or destroyed activity.
        if (isFinishing || isDestroyed) return
        val dialog = SubscribeResultDialog(this, message, status)
        // Without an action the dialog gets no listener, as for the success, restored and
        // network-error results.
        if (action != null) {
            dialog.setActionListener { action() }
        }
        dialog.show()
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}
