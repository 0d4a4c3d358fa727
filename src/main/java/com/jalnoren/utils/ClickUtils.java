/*
 * Tracks the time of the last click, globally or per view id, in static fields. Both checks are
 * synchronized and measure with elapsedRealtime, so clock changes do not affect them.
 */
package com.jalnoren.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Fast-click guard: a second click within the window is reported as fast.
 */
public final class ClickUtils {
    private static final long WINDOW_MS = 500;
    private static long lastClick;
    private static int lastViewId;
    private static long lastViewClick;

    private ClickUtils() {
    }

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // The first call is never fast, because lastClick starts at 0. For example, clicks at 1000
        // ms and 1400 ms differ by 400, which is under 500, so the second is fast.
        boolean fast = lastClick != 0 && now - lastClick < WINDOW_MS;
        lastClick = now;
        return fast;
    }

    public static synchronized boolean isFastDoubleClick(View view) {
        long now = SystemClock.elapsedRealtime();
        // A click on a different view id is never fast. It takes over as the tracked view.
        boolean fast = lastViewClick != 0 && view.getId() == lastViewId && now - lastViewClick < WINDOW_MS;
        lastViewId = view.getId();
        lastViewClick = now;
        return fast;
    }
}
