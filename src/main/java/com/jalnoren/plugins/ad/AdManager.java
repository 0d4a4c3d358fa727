package com.jalnoren.plugins.ad;

import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.utils.RxBus;

/**
 * Plain stand-in for the ad plug-in (an ad service, not rebuilt here): the reward video is
 * always ready, reports it on RxBus, and rewards each show; banners are only logged.
 */
public final class AdManager {
    public static final RewardVideo rewordVideo = new RewardVideo();
    public static final Banner banner = new Banner();

    private AdManager() {
    }

    public static final class RewardVideo {
        private boolean loaded;

        /** Loads on first ask: the load posts TAG_KEY_REWARD_LOADED true. */
        public boolean isLoaded() {
            if (!loaded) {
                loaded = true;
                RxBus.get().post("TAG_KEY_REWARD_LOADED", true);
            }
            return loaded;
        }

        /** Plays the video: the reward posts TAG_KEY_REWARD_RESULT true, then the next one loads. */
        public void show() {
            loaded = false;
            RxBus.get().post("TAG_KEY_REWARD_RESULT", true);
            isLoaded();
        }
    }

    public static final class Banner {
        public void removeAllBanner() {
            LogUtil.i("AdManager", "removeAllBanner");
        }
    }
}
