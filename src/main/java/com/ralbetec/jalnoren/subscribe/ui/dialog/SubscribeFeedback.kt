package com.ralbetec.jalnoren.subscribe.ui.dialog

import com.jalnoren.plugin.shop.view.CustomerFeedbackDialog

/**
 * 订阅结果弹窗里的用户反馈，就是商店的用户反馈弹框
 */
typealias SubscribeFeedback = CustomerFeedbackDialog
