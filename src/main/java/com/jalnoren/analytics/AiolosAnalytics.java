/*
 * A single shared instance that forwards each event id and its optional string values unchanged to
 * AnalysisManager.recordEvent.
 */
package com.jalnoren.analytics;

import com.ralbetec.jalnoren.base.proxy.AnalysisManager;

public final class AiolosAnalytics {
    private static final AiolosAnalytics INSTANCE = new AiolosAnalytics();

    private AiolosAnalytics() {
    }

    public static AiolosAnalytics get() {
        return INSTANCE;
    }

    public void recordEvent(String eventId, String... values) {
        AnalysisManager.recordEvent(eventId, values);
    }
}
