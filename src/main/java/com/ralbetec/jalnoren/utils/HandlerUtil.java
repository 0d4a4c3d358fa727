package com.ralbetec.jalnoren.utils;

import android.os.Handler;
import android.os.Looper;

public final class HandlerUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HandlerUtil() {
    }

    /** Runs the task at once on the main thread, or posts it there from another thread. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static void postDelayed(Runnable task, long delayMs) {
        MAIN.postDelayed(task, delayMs);
    }
}
