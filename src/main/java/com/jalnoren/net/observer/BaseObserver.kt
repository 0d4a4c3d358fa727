package com.jalnoren.net.observer

import com.jalnoren.utils.BBLogUtil
import rx.Observer

/**
 * rx Observer whose callbacks log; subclasses override the ones they handle.
 */
open class BaseObserver<T> : Observer<T> {

    override fun onNext(t: T) {
        BBLogUtil.d(TAG, "onNext: $t")
    }

    override fun onError(e: Throwable) {
        BBLogUtil.e(TAG, "onError: ${e.message} ${e.cause?.message ?: ""}")
    }

    override fun onCompleted() {
        BBLogUtil.d(TAG, "onCompleted")
    }

    private companion object {
        const val TAG = "BaseObserver"
    }
}
