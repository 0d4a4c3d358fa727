/*
 * Plays asset sounds. Each started MediaPlayer is kept in a map under a code.
 */
package com.jalnoren.utils;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.jalnoren.app.App;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plays the app's sounds from assets/sound/; each playback gets a code to pause it by.
 */
public final class MediaPlayerUtil {
    /**
     * Single shared instance. Its map lets pauseSound and onDestory reach players that playSound
     * started.
     */
    private static final MediaPlayerUtil INSTANCE = new MediaPlayerUtil();
    private final Map<Integer, MediaPlayer> players = new ConcurrentHashMap<>();
    private final AtomicInteger nextCode = new AtomicInteger(1);

    private MediaPlayerUtil() {
    }

    public static MediaPlayerUtil getInstance() {
        return INSTANCE;
    }

    public Integer playSound(String soundName, boolean isLoop) throws IOException {
        MediaPlayer player = new MediaPlayer();
        // Reads from assets/sound/. The descriptor is closed once the data source is set and
        // prepare has run.
        try (AssetFileDescriptor afd = App.get().getAssets().openFd("sound/" + soundName)) {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.setLooping(isLoop);
            player.prepare();
        } catch (IOException | RuntimeException e) {
            // A failed setup releases the player and rethrows. A RuntimeException is wrapped, so
            // callers only see IOException.
            player.release();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        // Codes start at 1 and grow by one per successful play. A failed play uses no code.
        int code = nextCode.getAndIncrement();
        players.put(code, player);
        player.setOnCompletionListener(mp -> {
            // Only non-looping players remove and release themselves; looping ones stay until
            // onDestory.
            if (!mp.isLooping()) {
                players.remove(code);
                mp.release();
            }
        });
        player.start();
        return code;
    }

    public void pauseSound(int code) {
        MediaPlayer player = players.get(code);
        // An unknown code, or a player not playing, is ignored. A paused player stays in the map.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Releases every stored player, including paused and looping ones, then empties the map.
     */
    public void onDestory() {
        for (MediaPlayer player : players.values()) {
            player.release();
        }
        players.clear();
    }
}
