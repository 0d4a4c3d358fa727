package com.ralbetec.jalnoren.pc.fragment.appsetting.common

object Keychain {
    /** Eye-care mode: "1" on, anything else off. */
    const val PC_EYECAREREST = "pc_eyecarerest"
}
