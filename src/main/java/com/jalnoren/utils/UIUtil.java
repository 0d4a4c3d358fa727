/*
 * Static UI helpers. postTaskSafely and runOnUiThread both hand the task to
 * HandlerUtil.runOnUiThread, and postTaskDelay goes to HandlerUtil.postDelayed. The string and
 * memory checks use the application object from App.get().
 */
package com.jalnoren.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.jalnoren.app.App;
import com.ralbetec.jalnoren.utils.HandlerUtil;

public final class UIUtil {
    private UIUtil() {
    }

    public static void postTaskSafely(Runnable task) {
        HandlerUtil.runOnUiThread(task);
    }

    public static void runOnUiThread(Runnable task) {
        HandlerUtil.runOnUiThread(task);
    }

    public static void postTaskDelay(Runnable task, long delayMs) {
        HandlerUtil.postDelayed(task, delayMs);
    }

    public static String getString(int resId) {
        return App.get().getString(resId);
    }

    public static boolean needLimitMemoryUsage() {
        ActivityManager am = (ActivityManager) App.get().getSystemService(Context.ACTIVITY_SERVICE);
        // This is the platform's low-RAM flag for the device, and a missing service answers false.
        return am != null && am.isLowRamDevice();
    }
}
