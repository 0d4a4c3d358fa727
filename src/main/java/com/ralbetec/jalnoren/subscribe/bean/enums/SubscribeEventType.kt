/*
 * Its name is the event-type value in every SubscribeAnalysis report.
 */
package com.ralbetec.jalnoren.subscribe.bean.enums

enum class SubscribeEventType {
    EXPOSURE,
    CLICK
}
