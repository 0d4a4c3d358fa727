/*
 * Looks up the account module, and builds the delete-account dialog by hand on the current
 * activity. Its send button requests an email code for the stored account email. Its delete button
 * sends the typed code. Both go through request, which subscribes on the io scheduler and reports
 * back on the main thread.
 */
package com.jalnoren.plugins.pao

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.jalnoren.app.App
import com.jalnoren.utils.ToastUtil
import com.jalnoren.utils.UIUtil
import com.ralbetec.android.account.personalcenter.mvp.model.LogoutModel
import com.ralbetec.android.account.personalcenter.mvp.model.SmsCodeModel
import com.ralbetec.jalnoren.base.ModuleManager
import com.ralbetec.jalnoren.marketV.R
import com.ralbetec.jalnoren.network.BBNetwork
import com.ralbetec.jalnoren.network.BaseResponse
import com.ralbetec.jalnoren.overseas.account.base.AccountManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The account plug-in as the app setting sees it.
 */
object AccountPao {
    /** Code length asked of the server for the delete-account email code. */
    private const val CAPTCHA_COUNT = 6

    /**
     * Looks the module up by the name "Account" on each call.
     */
    @JvmStatic
    fun getPlugin(): Any? = ModuleManager.getModule("Account")

    /**
     * Delete account: sends a code to the account email, then deletes the account with the code
     * typed in; on success the account is logged out.
     */
    @JvmStatic
    fun openDeleteAccountView() {
        // Without a current activity, or while it is finishing, nothing is shown, so no dialog is
        // attached to a closing window.
        val activity = App.get().curAct ?: return
        if (activity.isFinishing) return
        createDeleteAccountDialog(activity).show()
    }

    private fun createDeleteAccountDialog(activity: Activity): Dialog {
        val dialog = Dialog(activity)
        dialog.setTitle(R.string.pc_delete_account)
        // Converts 16 dp to pixels, for example 32 px at density 2.0.
        val pad = (16 * activity.resources.displayMetrics.density).toInt()
        val root = LinearLayout(activity)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(pad, pad, pad, pad)
        root.setBackgroundColor(Color.WHITE)

        // The email is read once, when the dialog is built. The message and every code request use
        // that same value.
        val email = AccountManager.getData().getEmail()
        val message = TextView(activity)
        message.text = activity.getString(R.string.pc_delete_account_message, email)
        message.setTextColor(Color.BLACK)
        root.addView(message)

        val sendButton = Button(activity)
        sendButton.setText(R.string.pc_delete_account_send_code)
        root.addView(sendButton)

        val codeEdit = EditText(activity)
        codeEdit.setHint(R.string.pc_delete_account_code_hint)
        // Limits the keyboard to digits for the emailed code.
        codeEdit.inputType = InputType.TYPE_CLASS_NUMBER
        root.addView(codeEdit)

        val deleteButton = Button(activity)
        deleteButton.setText(R.string.pc_delete_account_confirm)
        root.addView(deleteButton)

        val cancelButton = Button(activity)
        cancelButton.setText(R.string.pc_cancel)
        root.addView(cancelButton)

        // Each tap sends a fresh code request; taps are not throttled here.
        sendButton.setOnClickListener {
            request(SmsCodeModel().applyDeleteAccountEmailCaptcha(email, CAPTCHA_COUNT)) {
                ToastUtil.showToastShort(UIUtil.getString(R.string.pc_delete_account_code_sent))
            }
        }
        deleteButton.setOnClickListener {
            // Surrounding spaces are trimmed. An empty code shows the hint as a toast and sends no
            // request.
            val code = codeEdit.text.toString().trim()
            if (code.isEmpty()) {
                ToastUtil.showToastShort(UIUtil.getString(R.string.pc_delete_account_code_hint))
                return@setOnClickListener
            }
            // Logout, dismiss and the done toast run only after the server accepts the deletion,
            // on the main thread.
            request(LogoutModel().deleteAccount(code)) {
                AccountManager.logout()
                dialog.dismiss()
                ToastUtil.showToastShort(UIUtil.getString(R.string.pc_delete_account_done))
            }
        }
        cancelButton.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(root)
        return dialog
    }

    /** Runs the request off the main thread; success (status 1) runs onSuccess, else a toast with the server's message. */
    private fun <T : BaseResponse<*>> request(observable: Observable<T>, onSuccess: () -> Unit) {
        // Work runs on the io scheduler and results are observed on the main thread, so onSuccess
        // and the toasts can touch views.
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onSuccess() }, {
                // The server's own error message is shown when the failure is an ApiException that
                // carries one. Any other failure shows the generic delete-failed text.
                ToastUtil.showToastShort(
                    (it as? BBNetwork.ApiException)?.error?.message
                        ?: UIUtil.getString(R.string.pc_delete_account_failed)
                )
            })
    }
}
