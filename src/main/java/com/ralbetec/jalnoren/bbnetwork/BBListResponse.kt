package com.ralbetec.jalnoren.bbnetwork

/**
 * A server answer whose data is a list.
 */
open class BBListResponse<T> : BBResponse<List<T>>()
