/*
 * Result of an account request: a value on success, an error text on failure, or an optional
 * cancel.
 */
package com.ralbetec.jalnoren.overseas.account.base.callback

interface RequestCallback<T> {
    fun onSuccess(result: T)

    fun onFail(error: String?)

    fun onCancel() {}
}
