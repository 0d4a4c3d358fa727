/*
 * Forwards each verify event to AnalysisManager.recordEvent, with the event name prefixed by
 * "verify_" and the place given to setFrom placed before the event's own values.
 */
package com.ralbetec.jalnoren.verify.imp;

import com.ralbetec.jalnoren.base.proxy.AnalysisManager;
import com.ralbetec.jalnoren.verify.base.analytics.Analytics;

/**
 * Records verify events through the app's analytics, with the place the verify was opened from.
 */
public class AnalyticListenerImp implements Analytics.AnalyticListener {

    private static final AnalyticListenerImp INSTANCE = new AnalyticListenerImp();

    private volatile String from;

    public static AnalyticListenerImp get() {
        return INSTANCE;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public void onEvent(String event, String... values) {
        // For example, from "home" with values {"a"} gives {"home", "a"}; a null from becomes an
        // empty first value.
        String[] all = new String[values.length + 1];
        all[0] = from == null ? "" : from;
        System.arraycopy(values, 0, all, 1, values.length);
        AnalysisManager.recordEvent("verify_" + event, all);
    }
}
