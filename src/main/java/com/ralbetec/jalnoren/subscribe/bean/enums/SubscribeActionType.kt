/*
 * Its name is appended last to SubscribeAnalysis event values, when one is given.
 */
package com.ralbetec.jalnoren.subscribe.bean.enums

/**
 * 结果弹窗里被点击的位置
 */
enum class SubscribeActionType {
    OK,
    RETRY,
    CLOSE,
    BLANK,
    FEEDBACK,
    LOGIN,
    NEXT_TIME
}
