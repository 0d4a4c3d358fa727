package com.ralbetec.jalnoren.overseas.account.base

import android.app.Activity
import android.app.Dialog
import android.text.InputType
import android.util.Patterns
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.ralbetec.android.account.base.bean.InAppGoodsListBean
import com.ralbetec.android.account.personalcenter.mvp.model.LogoutModel
import com.ralbetec.android.account.personalcenter.mvp.model.RefreshModel
import com.ralbetec.android.account.personalcenter.mvp.model.UserEquityModel
import com.ralbetec.jalnoren.base.proxy.LogUtil
import com.ralbetec.jalnoren.marketV.R
import com.ralbetec.jalnoren.overseas.account.base.bean.PurchasedBean
import com.ralbetec.jalnoren.overseas.account.base.callback.CheckSyncOrderCallback
import com.ralbetec.jalnoren.overseas.account.base.callback.RequestCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The account plug-in (module "Account").
 *
 * A plain stand-in for the account service's sign-in and order binding, which are not here:
 * - sign-in is a small dialog that signs the given email in (no password, no server check), then
 *   refreshes the account through the account API: RefreshModel.loginRefresh (membership) and
 *   UserEquityModel.getInAppUserEquity (the account's in-app goods);
 * - the order binding keeps the synced orders in memory and answers that the orders are bound to
 *   no other account.
 */
object AccountManager {
    private const val TAG = "AccountManager"

    private val data = AccountData()
    private val ui = AccountUi()
    private val purchaseBusiness = PurchaseBusiness()

    fun getData(): AccountData = data

    fun getUi(): AccountUi = ui

    fun getPurchaseBusiness(): PurchaseBusiness = purchaseBusiness

    /**
     * Signs [email] in, then refreshes membership and in-app goods from the account API (a failure
     * status arrives as onError, see BBNetwork).
     */
    fun signIn(email: String) {
        data.email = email
        RefreshModel().loginRefresh()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                data.isMembers = response.data?.isMembers == true
                refreshEquity()
            }, { e -> LogUtil.e(TAG, "loginRefresh failed: $e") })
    }

    private fun refreshEquity() {
        UserEquityModel().getInAppUserEquity()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                data.vipGoodsList = response.data?.goodsList
            }, { e -> LogUtil.e(TAG, "getInAppUserEquity failed: $e") })
    }

    fun logout() {
        if (!data.isLogin()) return
        LogoutModel().logout()
            .subscribeOn(Schedulers.io())
            .subscribe({ }, { e -> LogUtil.w(TAG, "logout failed: $e") })
        data.email = null
        data.isMembers = false
        data.vipGoodsList = null
    }

    class AccountData {
        @Volatile
        internal var email: String? = null

        @Volatile
        var isMembers: Boolean = false
            internal set

        /** The account's in-app goods, null until fetched. */
        @Volatile
        var vipGoodsList: List<InAppGoodsListBean.InAppGoodsBean>? = null
            internal set

        fun isLogin(): Boolean = !email.isNullOrEmpty()

        fun getEmail(): String = email ?: ""
    }

    class AccountUi {
        /** The sign-in dialog: an email field and a sign-in button. */
        fun login(activity: Activity): Dialog {
            val dialog = Dialog(activity)
            dialog.setTitle(R.string.account_login_title)
            val input = EditText(activity)
            input.setHint(R.string.account_login_email_hint)
            input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            val button = Button(activity)
            button.setText(R.string.account_login_ok)
            button.setOnClickListener {
                val email = input.text.toString().trim()
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    input.error = activity.getString(R.string.account_login_bad_email)
                } else {
                    signIn(email)
                    dialog.dismiss()
                }
            }
            val pad = (16 * activity.resources.displayMetrics.density).toInt()
            val layout = LinearLayout(activity)
            layout.orientation = LinearLayout.VERTICAL
            layout.setPadding(pad, pad, pad, pad)
            layout.addView(input)
            layout.addView(button)
            dialog.setContentView(layout)
            return dialog
        }
    }

    class PurchaseBusiness {
        private val syncedOrders = CopyOnWriteArrayList<PurchasedBean>()

        /** The stand-in binds no order to another account. */
        val isOrderBindOtherAccount: Boolean
            get() = false

        /** Keeps the order (one per purchase token) and answers its sku. */
        fun syncOrder(activity: Activity?, bean: PurchasedBean, callback: RequestCallback<String>?) {
            syncedOrders.removeIf { it.purchaseToke == bean.purchaseToke }
            syncedOrders.add(bean)
            callback?.onSuccess(bean.sku ?: "")
        }

        fun getSyncedOrders(): List<PurchasedBean> = syncedOrders

        fun findAccount(activity: Activity?, callback: CheckSyncOrderCallback) {
            callback.onNotBind()
        }
    }
}
