/*
 * Outcome reported by the pay, restore, details and canPay calls.
 */
package com.ralbetec.jalnoren.subscribe.base.bean.enums

enum class SubscribePayStatus {
    SUCCESS,
    FAIL,
    CANCEL,
    NO_CONNECTED
}
