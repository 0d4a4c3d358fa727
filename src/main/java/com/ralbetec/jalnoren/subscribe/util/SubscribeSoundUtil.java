package com.ralbetec.jalnoren.subscribe.util;

import android.media.MediaPlayer;

import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.base.proxy.ThreadManager;
import com.ralbetec.jalnoren.subscribe.listener.SubscribeSoundListener;

/**
 * Player, sound id and listener are static, so all callers share one playback at a time.
 */
public final class SubscribeSoundUtil {
    public static final SubscribeSoundUtil instance = new SubscribeSoundUtil();
    private static int soundId;
    private static MediaPlayer player;
    private static SubscribeSoundListener listener;

    private SubscribeSoundUtil() { }

    /**
     * Runs on a ThreadManager thread. If create returns null, nothing plays, but onStart still
     * fires. The completion callback is attached only when a listener is set.
     */
    private static final void startPlayback(int resId) {
        player = MediaPlayer.create(BBHelper.getApplication(), resId);
        MediaPlayer created = player;
        if (created != null) {
            created.start();
        }

        SubscribeSoundListener current = listener;
        if (current != null) {
            if (current != null) {
                current.onStart();
            }

            MediaPlayer started = player;
            if (started != null) {
                started.setOnCompletionListener(SubscribeSoundUtil::onPlaybackComplete);
            }
        }

    }

    private static final void onPlaybackComplete(MediaPlayer mp) {
        SubscribeSoundListener current = listener;
        if (current != null) {
            current.onComplete();
        }
    }

    // Default-argument overload: bit 2 of the mask means the listener was omitted.
    public static void play$default(SubscribeSoundUtil util, int id, SubscribeSoundListener listener, int mask, Object marker) {
        // Bit 2 of the mask means the caller left out the listener.
        if ((mask & 2) != 0) {
            listener = null;
        }

        util.play(id, listener);
    }

    private final boolean isPlaying() {
        MediaPlayer current = player;
        return current != null && current.isPlaying();
    }

    public final void play(final int id, SubscribeSoundListener listener) {
        try {
            // A repeat request for a sound that is still playing is ignored. A different id, or a
            // finished sound, restarts playback.
            if (soundId != id || !isPlaying()) {
                // Stop runs before the listener is replaced, so the previous listener gets onStop
                // and the new one does not.
                stop();
                SubscribeSoundUtil.listener = listener;
                soundId = id;
                ThreadManager.run(() -> {
                    startPlayback(id);
                });
            }
        } catch (Exception e) {
            SubscribeLogUtil.instance.logException("SubscribeSoundUtil", e);
            if (listener != null) {
                listener.onError();
            }
        }

    }

    /**
     * Releases the player, then sends onStop to the listener and clears it. Nothing happens when
     * both are already null.
     */
    public final void stop() {
        if (player != null) {
            if (player != null) {
                player.release();
            }

            player = null;
        }

        SubscribeSoundListener current = listener;
        if (current != null) {
            if (current != null) {
                current.onStop();
            }

            listener = null;
        }

    }
}
