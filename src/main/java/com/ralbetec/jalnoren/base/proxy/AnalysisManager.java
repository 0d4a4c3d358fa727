/*
 * Each recordEvent joins the event id and its values with a pipe character into one string, adds
 * it to recorded and logs it at info level under the Analytics tag. aiolos returns the
 * AiolosAnalytics instance.
 */
package com.ralbetec.jalnoren.base.proxy;

import com.jalnoren.analytics.AiolosAnalytics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Analytics: each event is logged with its values and kept in {@link #recorded} as "id|v1|v2".
 */
public final class AnalysisManager {
    /**
     * CopyOnWriteArrayList lets threads add while others iterate. Nothing here removes entries, so
     * the list only grows.
     */
    public static final List<String> recorded = new CopyOnWriteArrayList<>();

    private AnalysisManager() {
    }

    public static void recordEvent(String eventId, String... values) {
        StringBuilder event = new StringBuilder(eventId);
        for (String value : values) {
            // For example, ("open", "a", "b") gives open|a|b, and a null value appends the text
            // null.
            event.append('|').append(value);
        }
        recorded.add(event.toString());
        LogUtil.i("Analytics", event.toString());
    }

    public static AiolosAnalytics aiolos() {
        return AiolosAnalytics.get();
    }
}
