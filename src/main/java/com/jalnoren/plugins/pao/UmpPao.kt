package com.jalnoren.plugins.pao

import android.app.AlertDialog
import com.jalnoren.app.App
import com.jalnoren.utils.SpUtil
import com.jalnoren.utils.ToastUtil
import com.jalnoren.utils.UIUtil
import com.ralbetec.jalnoren.marketV.R

/**
 * Plain stand-in for Google's consent service (UMP), which is not in this build. The user's
 * consent is an app setting; this build shows no consent form at start, so consent counts as
 * given until the user withdraws it in the privacy options form below.
 */
object UmpPao {
    const val KEY_CONSENT_GIVEN = "ump_consent_given"

    /** The privacy options (withdraw consent) entry is offered while consent is given. */
    @JvmStatic
    fun isPrivacySettingsButtonEnabled(): Boolean = SpUtil.getBoolean(KEY_CONSENT_GIVEN, true)

    /** Shows the privacy options form on the current screen: withdraw consent, or keep it. */
    @JvmStatic
    fun showPrivacyOptionsForm() {
        val activity = App.get().curAct ?: return
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle(R.string.pc_overseas_setting_consent_revocation)
            .setMessage(R.string.pc_consent_revocation_message)
            .setPositiveButton(R.string.pc_consent_withdraw) { dialog, _ ->
                SpUtil.putBoolean(KEY_CONSENT_GIVEN, false)
                dialog.dismiss()
                ToastUtil.showToastShort(UIUtil.getString(R.string.pc_consent_withdrawn))
            }
            .setNegativeButton(R.string.pc_cancel, null)
            .show()
    }
}
