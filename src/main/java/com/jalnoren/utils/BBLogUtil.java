/*
 * Forwards each log level, unchanged, to LogUtil with the same tag and message.
 */
package com.jalnoren.utils;

import com.ralbetec.jalnoren.base.proxy.LogUtil;

/**
 * The private constructor keeps this a static-only helper.
 */
public final class BBLogUtil {
    private BBLogUtil() {
    }

    public static void d(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        LogUtil.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogUtil.e(tag, msg);
    }
}
