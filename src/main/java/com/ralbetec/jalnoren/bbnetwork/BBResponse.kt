package com.ralbetec.jalnoren.bbnetwork

/**
 * A server answer: {"status": int, "message": string, "data": any}; status 1 is success.
 */
open class BBResponse<T>(
    var status: Int = 0,
    var message: String? = null,
    var data: T? = null
) {
    val isSuccess: Boolean
        get() = status == 1

    fun getResultMessage(): String? = message
}
