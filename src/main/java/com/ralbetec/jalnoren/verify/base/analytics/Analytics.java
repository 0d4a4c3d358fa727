/*
 * Fans verify events out to listeners through one shared instance. register skips a listener that
 * is already in the list, and onEvent calls each listener in the order it was registered. The
 * copy-on-write list lets events be sent while another thread registers, because each loop runs
 * over a snapshot.
 */
package com.ralbetec.jalnoren.verify.base.analytics;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands verify events to the registered listeners.
 */
public class Analytics {

    public interface AnalyticListener {
        void onEvent(String event, String... values);
    }

    private static final Analytics INSTANCE = new Analytics();

    private final CopyOnWriteArrayList<AnalyticListener> listeners = new CopyOnWriteArrayList<>();

    public static Analytics get() {
        return INSTANCE;
    }

    public void register(AnalyticListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void onEvent(String event, String... values) {
        for (AnalyticListener listener : listeners) {
            listener.onEvent(event, values);
        }
    }
}
