package com.jalnoren.utils;

import com.ralbetec.jalnoren.base.proxy.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The boundary to the game engine (the host, not in this build): each callback is logged and
 * kept in {@link #callbacks} as {tag, result, extra}.
 */
public final class GameCallbackManager {
    public static final List<String[]> callbacks = new CopyOnWriteArrayList<>();

    private GameCallbackManager() {
    }

    public static void gameCallback(String tag) {
        gameCallback(tag, "", "");
    }

    public static void gameCallback(String tag, String result) {
        gameCallback(tag, result, "");
    }

    public static void gameCallback(String tag, String result, String extra) {
        callbacks.add(new String[]{tag, result, extra});
        LogUtil.i("GameCallback", tag + " " + result + " " + extra);
    }
}
