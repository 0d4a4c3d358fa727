/*
 * Shows a fixed layout whose OK button only dismisses the dialog.
 */
package com.jalnoren.plugin.shop.view

import android.content.Context
import android.os.Bundle
import android.view.View
import com.jalnoren.plugin.shop.R
import com.ralbetec.jalnoren.baseservice.template.BaseDialog

/**
 * Shown after a feedback was accepted by the server.
 */
class FeedbackSuccessDialog(context: Context) : BaseDialog(context, R.style.Dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.member_dialog_feedback_success)
        // requireViewById throws if the layout lacks the OK button, so a renamed id fails at
        // creation.
        requireViewById<View>(R.id.member_feedback_success_ok).setOnClickListener { dismiss() }
    }
}
