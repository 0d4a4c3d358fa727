package com.ralbetec.jalnoren.bbnetwork

import com.ralbetec.jalnoren.base.proxy.LogUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.HttpException
import retrofit2.Response

/**
 * RxJava 2 observer of a server answer: a parsed answer goes to onSuccess (which checks
 * isSuccess itself); a transport, HTTP or parse failure goes to onFail with the HTTP response
 * when there is one.
 */
abstract class BBResponseObserver<T : Any> : Observer<T> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: T) {
        onSuccess(t)
    }

    override fun onError(e: Throwable) {
        @Suppress("UNCHECKED_CAST")
        val response = (e as? HttpException)?.response() as Response<T>?
        onFail(response, e)
    }

    override fun onComplete() {
    }

    open fun onSuccess(response: T) {
    }

    open fun onFail(response: Response<T>?, e: Throwable) {
        LogUtil.e("BBResponseObserver", "request failed: ${e.message}")
    }
}
