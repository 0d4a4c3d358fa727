/*
 * Passes sound requests to the shared MediaPlayerUtil instance and the no-network cue to
 * BBCommonHelp.
 */
package com.jalnoren.plugin.subscribe.impl

import com.jalnoren.utils.BBCommonHelp
import com.jalnoren.utils.MediaPlayerUtil
import com.ralbetec.jalnoren.subscribe.api.ISubscribeSound
import java.io.IOException

class SoundImpl : ISubscribeSound {
    override fun playSound(soundName: String, isLoop: Boolean): Int? {
        // An IOException from playback is rethrown wrapped in a RuntimeException, so callers get
        // an unchecked exception instead of a result.
        return try {
            MediaPlayerUtil.getInstance().playSound(soundName, isLoop)
        } catch (e: IOException) {
            throw RuntimeException(e)
        }
    }

    override fun onPauseSound(code: Int) {
        MediaPlayerUtil.getInstance().pauseSound(code)
    }

    override fun onDestroySound() {
        MediaPlayerUtil.getInstance().onDestory()
    }

    override fun playNoNet() {
        BBCommonHelp.playNoNet()
    }
}
