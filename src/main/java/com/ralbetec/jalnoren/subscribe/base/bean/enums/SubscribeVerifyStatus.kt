/*
 * Outcome passed to the ISubscribeBusiness.onParentVerify callback.
 */
package com.ralbetec.jalnoren.subscribe.base.bean.enums

enum class SubscribeVerifyStatus {
    SUCCESS,
    FAIL
}
