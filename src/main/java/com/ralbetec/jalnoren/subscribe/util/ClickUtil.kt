/*
 * Debounces clicks app-wide: a click within the window after the last accepted one returns true
 * and leaves the window where it was.
 */
package com.ralbetec.jalnoren.subscribe.util

import android.os.SystemClock

/**
 * 防重复点击：上次点击后 [FAST_CLICK_WINDOW_MS] 内的点击视为快速点击
 */
object ClickUtil {
    const val FAST_CLICK_WINDOW_MS = 500L
    /**
     * Starting one window back lets the first call pass even at elapsedRealtime 100, since 100 +
     * 500 is not under 500.
     */
    private var lastClickTime = -FAST_CLICK_WINDOW_MS

    @JvmStatic
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < FAST_CLICK_WINDOW_MS) {
            return true
        }
        lastClickTime = now
        return false
    }
}
