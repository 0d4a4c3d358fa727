package com.jalnoren.bean

import com.ralbetec.jalnoren.baseservice.impl.ConfigManager

/**
 * Welcome-page remove-ad entry config (remote config key "matrix_GP_Welcome_Entry"),
 * e.g. {"welcomeRight": {"isShow": true, "showType": 0, "entryImage": "https://..."}}.
 */
class RemoveAdEntryConfigBean(var welcomeRight: WelcomeRight? = null) {

    class WelcomeRight(
        var isShow: Boolean = true,
        var showType: Int = 0,
        var entryImage: String? = null
    )

    companion object {
        const val CONFIG_KEY = "matrix_GP_Welcome_Entry"

        fun create(): RemoveAdEntryConfigBean {
            return ConfigManager.getInstance()
                .getConfig(CONFIG_KEY, RemoveAdEntryConfigBean(), RemoveAdEntryConfigBean::class.java)
                ?: RemoveAdEntryConfigBean()
        }
    }
}
