/*
 * Declares the reward video calls: whether one is loaded, load and reward outcomes as Boolean
 * callbacks, showing it, and release.
 */
package com.ralbetec.jalnoren.subscribe.api

/**
 * 订阅模块使用的激励视频
 */
interface ISubscribeRewardVideo {
    fun isRewardLoad(): Boolean

    fun onRewardLoaded(result: (Boolean) -> Unit)

    fun showRewordVideo(): Boolean

    fun onRewardResult(result: (Boolean) -> Unit)

    fun onRewardDestroy()
}
