/*
 * Drives the eye care switch on the settings page. The starting state is read once from saved
 * preferences. Each toggle plays a click sound, keeps the new state in memory, and shows or hides
 * eye care mode through AppSettingUnit.
 */
package com.jalnoren.plugin.appsetting

import com.jalnoren.app.App
import com.jalnoren.utils.SpUtil
import com.ralbetec.jalnoren.pc.fragment.appsetting.AppSettingUnit
import com.ralbetec.jalnoren.pc.fragment.appsetting.common.Keychain
import com.ralbetec.jalnoren.pc.fragment.appsetting.widget.SwitchWidget
import com.ralbetec.jalnoren.utils.BBSoundUtil

/**
 * Describe：处理应用设置页面-显示护眼功能
 */
class EyeCareSwitchCallback : SwitchWidget.SelectCallback {
    /**
     * 当前是否选中状态
     */
    private var selected: Boolean
    init {
        // A missing value defaults to "0", so the switch starts off.
        val isShowEyeView = SpUtil.getString(Keychain.PC_EYECAREREST, "0")
        //保存值为"1"时为选中状态
        selected = "1" == isShowEyeView
    }

    override fun isSelected(): Boolean {
        return selected
    }

    override fun onSelectedChange(selected: Boolean): Boolean {
        //点击音效
        BBSoundUtil.get().playClickSound()

        this.selected = selected
        if (selected) {
            //开启护眼模式
            AppSettingUnit.showEyeCareModel("1", App.get().curAct)
        } else {
            //直接禁用
            AppSettingUnit.hideEyeCareModelWithSwitch()
        }
        // Always returns true, so every change is accepted.
        return true
    }
}
