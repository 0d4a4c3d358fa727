/*
 * Builds the pay result dialog from shop_dialog_result. The type chooses the title text and
 * colour, the default message and the confirm label. A confirm click goes to the listener if one
 * is set and otherwise dismisses the dialog; the listener is read at click time, so it can be set
 * before or after show.
 */
package com.jalnoren.plugin.shop.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.jalnoren.plugin.shop.R
import com.ralbetec.jalnoren.baseservice.template.BaseDialog

/**
 * Pay result dialog. type 0: success (confirm closes); type 1: failure (confirm is the retry).
 * Closing by the close button or back goes through dismiss without the confirm listener.
 */
class ShopDialog(context: Context, private val message: String, private val type: Int) :
    BaseDialog(context, R.style.Dialog) {

    private var confirmListener: (() -> Unit)? = null
    private var mainView: View? = null

    fun setOnConfirmClickListener(listener: () -> Unit) {
        confirmListener = listener
    }

    /**
     * mainView stays null until onCreate runs, so BaseDialog gets null if it asks earlier.
     */
    override fun getDialogMainView(): View? = mainView

    override fun isEnablePendingTransition(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.shop_dialog_result)
        mainView = findViewById(R.id.shop_dialog_root)
        // Only type 0 counts as success; any other value, not just 1, shows the failure texts.
        val success = type == 0
        val title = requireViewById<TextView>(R.id.shop_dialog_title)
        title.setText(if (success) R.string.eshop_purchase_success else R.string.eshop_purchase_failed)
        title.setTextColor(context.getColor(if (success) R.color.eshop_success else R.color.eshop_fail))
        // An empty message falls back to the default text for the result; for example, "" with
        // type 1 shows the failure message string.
        requireViewById<TextView>(R.id.shop_dialog_message).text = message.ifEmpty {
            context.getString(if (success) R.string.eshop_purchase_success_message else R.string.eshop_purchase_failed_message)
        }
        val confirm = requireViewById<Button>(R.id.shop_dialog_confirm)
        confirm.setText(if (success) R.string.eshop_dialog_ok else R.string.eshop_dialog_retry)
        confirm.setOnClickListener {
            val listener = confirmListener
            // When a listener is set, the dialog stays open unless the listener dismisses it.
            if (listener != null) listener() else dismiss()
        }
        requireViewById<View>(R.id.shop_dialog_close).setOnClickListener { dismiss() }
    }
}
