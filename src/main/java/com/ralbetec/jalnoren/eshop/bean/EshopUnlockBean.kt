package com.ralbetec.jalnoren.eshop.bean

/**
 * What the shop hands the game to unlock (sent as JSON with CAMERA_CALLBACK_UNLOCK).
 */
class EshopUnlockBean(
    var moduleIdList: List<String> = emptyList(),
    var unlockType: String = ""
)
