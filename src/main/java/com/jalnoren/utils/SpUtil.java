/*
 * Static typed getters and setters over one private SharedPreferences file named jalnoren_sp,
 * reached through the application object each call. Each getter returns the caller's default when
 * the key is absent. Each setter writes with apply, which changes the in-memory values at once and
 * saves to disk in the background.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnoren.app.App;

/**
 * The app's settings, all in one SharedPreferences file.
 */
public final class SpUtil {
    private SpUtil() {
    }

    /**
     * Looked up on every call, so no reference is held by this class.
     */
    private static SharedPreferences sp() {
        return App.get().getSharedPreferences("jalnoren_sp", Context.MODE_PRIVATE);
    }

    /**
     * Reading a key that was stored with another type, such as a long stored with putLong, throws
     * ClassCastException.
     */
    public static String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return sp().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }
}
