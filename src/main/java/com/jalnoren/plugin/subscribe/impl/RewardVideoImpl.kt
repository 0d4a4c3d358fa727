/*
 * Connects the subscription module's reward-video interface to AdManager's reward video and to two
 * RxBus event tags. Checking the loading state and showing the video go straight to AdManager.
 * onRewardLoaded and onRewardResult each subscribe once to their tag and pass every Boolean event
 * to the given callback. onRewardDestroy drops both subscriptions, so the next registration can
 * attach a new callback.
 */
package com.jalnoren.plugin.subscribe.impl

import com.jalnoren.plugins.ad.AdManager
import com.ralbetec.jalnoren.subscribe.api.ISubscribeRewardVideo
import com.ralbetec.jalnoren.utils.RxBus
import rx.Observer
import rx.Subscription

/**
 * 功能:激励视频实现
 */
class RewardVideoImpl : ISubscribeRewardVideo {

    private var loadedSubscription: Subscription? = null
    private var resultSubscription: Subscription? = null

    override fun isRewardLoad(): Boolean {
        return AdManager.rewordVideo.isLoaded
    }


    override fun onRewardLoaded(result: (Boolean) -> Unit) {
        // While a subscription exists, later calls are ignored, so only the first callback
        // receives events until onRewardDestroy clears it.
        if (loadedSubscription == null) {
            loadedSubscription = RxBus.get().autoUnRegister(
                "TAG_KEY_REWARD_LOADED", Boolean::class.java
            ).subscribe(object : Observer<Boolean> {

                override fun onCompleted() {}
                override fun onError(e: Throwable?) {
                    result(false)
                }

                // A null payload, like an error, is reported to the callback as false.
                override fun onNext(t: Boolean?) {
                    result(t ?: false)
                }
            })
        }
    }

    /**
     * Returns false without showing anything when no video is loaded yet.
     */
    override fun showRewordVideo(): Boolean {
        if (AdManager.rewordVideo.isLoaded) {
            AdManager.rewordVideo.show()
            return true
        }
        return false
    }

    override fun onRewardResult(result: (Boolean) -> Unit) {
        if (resultSubscription == null) {
            resultSubscription = RxBus.get().autoUnRegister(
                "TAG_KEY_REWARD_RESULT", Boolean::class.java
            ).subscribe(object : Observer<Boolean> {

                override fun onCompleted() {}
                override fun onError(e: Throwable?) {
                    result(false)
                }

                override fun onNext(t: Boolean?) {
                    result(t ?: false)
                }
            })
        }
    }

    override fun onRewardDestroy() {
        loadedSubscription?.let {
            it.unsubscribe()
            loadedSubscription = null
        }
        resultSubscription?.let {
            it.unsubscribe()
            resultSubscription = null
        }
    }

}
