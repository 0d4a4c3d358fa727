/*
 * Plays the click and no-network sounds by file name through MediaPlayerUtil, from one shared
 * instance.
 */
package com.ralbetec.jalnoren.utils;

import com.jalnoren.utils.MediaPlayerUtil;
import com.ralbetec.jalnoren.base.proxy.LogUtil;

/**
 * The app's short interface sounds (assets/sound/).
 */
public final class BBSoundUtil {
    private static final BBSoundUtil INSTANCE = new BBSoundUtil();

    private BBSoundUtil() {
    }

    public static BBSoundUtil get() {
        return INSTANCE;
    }

    public void playClickSound() {
        play("click.wav");
    }

    public void playNoNetSound() {
        play("no_net.wav");
    }

    private void play(String name) {
        // An exception from playback is logged as a warning and not rethrown, so a failed sound
        // can't break the touch handler or flow that asked for it.
        try {
            MediaPlayerUtil.getInstance().playSound(name, false);
        } catch (Exception e) {
            LogUtil.w("BBSoundUtil", "sound " + name + " not played: " + e);
        }
    }
}
