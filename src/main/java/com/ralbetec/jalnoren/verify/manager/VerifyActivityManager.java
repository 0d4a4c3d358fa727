/*
 * Tracks open verify activities in one synchronized list; screens add and remove themselves, and
 * destroy finishes each one that is not already finishing.
 */
package com.ralbetec.jalnoren.verify.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open verify screens so the module can close them.
 */
public class VerifyActivityManager {

    private static final VerifyActivityManager INSTANCE = new VerifyActivityManager();

    private final List<Activity> activities = new ArrayList<>();

    public static VerifyActivityManager get() {
        return INSTANCE;
    }

    public synchronized void add(Activity activity) {
        activities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    public synchronized void destroy() {
        // The loop runs over a copy because the lock is reentrant, so a remove on the same thread
        // during finish could otherwise change the list mid-loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
