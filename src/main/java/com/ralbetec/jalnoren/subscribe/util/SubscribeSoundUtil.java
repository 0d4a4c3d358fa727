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
    /** Counts stops; a worker started before the last stop releases its player unplayed. */
    private static int request;

    private SubscribeSoundUtil() { }

    /**
     * Runs on a ThreadManager thread. If create returns null, nothing plays, but onStart still
     * fires. The completion callback is attached only when a listener is set. Only the worker of
     * the last play, with no stop since, keeps its player.
     */
    private static void startPlayback(int resId, int token) {
        MediaPlayer created = MediaPlayer.create(BBHelper.getApplication(), resId);
        synchronized (instance) {
            // A later play or a stop came first: this player is not wanted.
            if (token != request) {
                if (created != null) {
                    created.release();
                }
                return;
            }
            player = created;
            if (created != null) {
                created.start();
            }
        }

        SubscribeSoundListener current = listener;
        if (current != null) {
            current.onStart();

            MediaPlayer started = player;
            if (started != null) {
                started.setOnCompletionListener(SubscribeSoundUtil::onPlaybackComplete);
            }
        }

    }

    private static void onPlaybackComplete(MediaPlayer mp) {
        SubscribeSoundListener current = listener;
        if (current != null) {
            current.onComplete();
        }
    }

    private boolean isPlaying() {
        MediaPlayer current = player;
        return current != null && current.isPlaying();
    }

    public synchronized void play(final int id, SubscribeSoundListener listener) {
        try {
            // A repeat request for a sound that is still playing is ignored. A different id, or a
            // finished sound, restarts playback.
            if (soundId != id || !isPlaying()) {
                // Stop runs before the listener is replaced, so the previous listener gets onStop
                // and the new one does not.
                stop();
                SubscribeSoundUtil.listener = listener;
                soundId = id;
                final int token = request;
                ThreadManager.run(() -> {
                    startPlayback(id, token);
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
    public synchronized void stop() {
        request++;
        if (player != null) {
            player.release();
            player = null;
        }

        SubscribeSoundListener current = listener;
        if (current != null) {
            current.onStop();
            listener = null;
        }

    }
}
