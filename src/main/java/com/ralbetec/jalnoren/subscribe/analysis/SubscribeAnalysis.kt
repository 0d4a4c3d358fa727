/*
 * Maps three report calls onto AnalysisManager.recordEvent, one event id each. Purchase and
 * restore reports turn the Boolean into success or fail text, and the shared record step builds
 * the value list and spreads it as varargs.
 */
package com.ralbetec.jalnoren.subscribe.analysis

import com.ralbetec.jalnoren.base.proxy.AnalysisManager
import com.ralbetec.jalnoren.subscribe.bean.enums.SubscribeActionType
import com.ralbetec.jalnoren.subscribe.bean.enums.SubscribeEventType

/**
 * 订阅结果弹窗的曝光与点击埋点。
 * Values: result ("success"/"fail", not for login), event type, then the clicked action if any.
 */
object SubscribeAnalysis {
    const val EVENT_PURCHASE_RESULT = "subscribe_purchase_result"
    const val EVENT_RESTORE_RESULT = "subscribe_restore_result"
    const val EVENT_LOGIN = "subscribe_login"

    fun reportPurchaseResult(success: Boolean, event: SubscribeEventType, action: SubscribeActionType? = null) {
        record(EVENT_PURCHASE_RESULT, result(success), event, action)
    }

    fun reportRestoreResult(success: Boolean, event: SubscribeEventType, action: SubscribeActionType? = null) {
        record(EVENT_RESTORE_RESULT, result(success), event, action)
    }

    fun reportLogin(event: SubscribeEventType, action: SubscribeActionType? = null) {
        record(EVENT_LOGIN, null, event, action)
    }

    private fun result(success: Boolean) = if (success) "success" else "fail"

    private fun record(eventId: String, result: String?, event: SubscribeEventType, action: SubscribeActionType?) {
        // listOfNotNull drops absent parts, so positions shift: reportLogin(CLICK, LOGIN) records
        // "CLICK", "LOGIN", while reportPurchaseResult(false, EXPOSURE) records "fail",
        // "EXPOSURE".
        val values = listOfNotNull(result, event.name, action?.name)
        AnalysisManager.recordEvent(eventId, *values.toTypedArray())
    }
}
