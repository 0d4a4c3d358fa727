/*
 * Opens the privacy policy or the terms of service through WebAgreementManager, from the activity
 * the caller passes in.
 */
package com.jalnoren.plugin.shop.manager

import android.app.Activity
import com.jalnoren.managers.WebAgreementManager

/**
 * Opens the policy pages from the shop.
 */
object PolicyManager {

    fun showPrivacyPolicy(activity: Activity) {
        WebAgreementManager.openPrivacyPolicy(activity)
    }

    fun showTermsOfService(activity: Activity) {
        WebAgreementManager.openUsageProtocol(activity)
    }
}
