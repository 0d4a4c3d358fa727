package com.ralbetec.jalnoren.subscribe.util;

import android.util.Log;

import com.ralbetec.jalnoren.base.proxy.LogUtil;

/**
 * Logs errors of the subscribe module through the app's log.
 */
public final class SubscribeLogUtil {
    public static final SubscribeLogUtil instance = new SubscribeLogUtil();

    private SubscribeLogUtil() { }

    public void logException(String tag, Throwable e) {
        LogUtil.e(tag, Log.getStackTraceString(e));
    }
}
