package com.jalnoren.plugin.shop.dialog

import com.jalnoren.plugin.shop.view.CustomerFeedbackDialog

/** The international feedback form is the one feedback form of the app. */
typealias FeedbackDialog = CustomerFeedbackDialog
