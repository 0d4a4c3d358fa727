/*
 * An immutable pair of resource ids for the host's settings menu entry, made through the Builder
 * from asSimpleType().
 */
package com.ralbetec.jalnoren.pc.fragment.appsetting

/**
 * The settings menu entry as the host shows it: its name and icon.
 */
class AppSettingConfig private constructor(val menuNameResId: Int, val menuIconResId: Int) {

    class Builder {
        /**
         * -1 means not set; createMenuEntry and AppSettingActivity then skip the text or icon.
         */
        private var menuNameResId = -1
        private var menuIconResId = -1

        fun setMenuNameResId(resId: Int): Builder {
            menuNameResId = resId
            return this
        }

        fun setMenuIconResId(resId: Int): Builder {
            menuIconResId = resId
            return this
        }

        fun build(): AppSettingConfig = AppSettingConfig(menuNameResId, menuIconResId)
    }

    companion object {
        /**
         * Each call returns a fresh Builder, so separate configs do not share values.
         */
        @JvmStatic
        fun asSimpleType(): Builder = Builder()
    }
}
