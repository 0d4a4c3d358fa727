/*
 * Writes an info log line with desc in brackets ahead of the message.
 */
package com.jalnoren.base

import com.ralbetec.jalnoren.base.proxy.LogUtil

object ConstTag {
    fun log(tag: String, msg: String, desc: String) {
        LogUtil.i(tag, "[$desc] $msg")
    }
}
