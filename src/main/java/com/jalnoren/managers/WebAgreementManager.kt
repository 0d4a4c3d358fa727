package com.jalnoren.managers

import android.app.Activity
import android.content.Intent
import com.jalnoren.activity.CommonVideoWebViewActivity
import com.jalnoren.utils.ApkUtil
import com.jalnoren.utils.SpUtil
import com.ralbetec.jalnoren.network.BBNetwork

/**
 * Opens the agreement pages. Their URLs are app settings; by default they sit on the host setting.
 */
object WebAgreementManager {
    const val KEY_PRIVACY_POLICY_URL = "agreement_privacy_policy_url"
    const val KEY_USAGE_PROTOCOL_URL = "agreement_usage_protocol_url"

    @JvmStatic
    fun privacyPolicyUrl(): String =
        SpUtil.getString(KEY_PRIVACY_POLICY_URL, BBNetwork.getHost() + "agreement/privacy.html")

    @JvmStatic
    fun usageProtocolUrl(): String =
        SpUtil.getString(KEY_USAGE_PROTOCOL_URL, BBNetwork.getHost() + "agreement/usage.html")

    @JvmStatic
    fun openPrivacyPolicy(activity: Activity?) {
        open(activity, privacyPolicyUrl())
    }

    @JvmStatic
    fun openUsageProtocol(activity: Activity?) {
        open(activity, usageProtocolUrl())
    }

    /** In the app's web page screen; in the browser when no screen is shown. */
    private fun open(activity: Activity?, url: String) {
        if (activity != null) {
            CommonVideoWebViewActivity.toActivity(activity, false, url)
        } else {
            ApkUtil.openBrowser(url, Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
}
