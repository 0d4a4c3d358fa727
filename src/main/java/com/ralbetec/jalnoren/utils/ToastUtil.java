/*
 * Every entry point funnels into show, which builds the toast with the application context from
 * App.get and hands it to HandlerUtil.runOnUiThread, so it is shown at once on the main thread and
 * posted there from any other. showToastShort and toastShort behave the same.
 */
package com.ralbetec.jalnoren.utils;

import android.widget.Toast;

import com.jalnoren.app.App;

/**
 * Toasts, shown on the main thread whatever thread asks.
 */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static void showToastShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void toastShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    private static void show(String text, int duration) {
        HandlerUtil.runOnUiThread(() -> Toast.makeText(App.get(), text, duration).show());
    }
}
