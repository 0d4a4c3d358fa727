/*
 * Declares sound playback, pause, release and the no-network cue.
 */
package com.ralbetec.jalnoren.subscribe.api

/**
 * 订阅模块使用的音效
 */
interface ISubscribeSound {
    fun playSound(soundName: String, isLoop: Boolean): Int?

    fun onPauseSound(code: Int)

    fun onDestroySound()

    fun playNoNet()
}
