/*
 * Records an analytics event when the consent revocation button is shown; AppSettingMenu records
 * the click event separately.
 */
package com.jalnoren.plugin.appsetting

import com.ralbetec.jalnoren.base.proxy.AnalysisManager
import com.ralbetec.jalnoren.pc.fragment.appsetting.widget.BaseWidget

/**
 * Describe：设置项 Consent Revocation 按钮生命周期回调
 */
class ConsentRevokeCallback : BaseWidget.LifeCallback {
    override fun onExplore() {
        AnalysisManager.recordEvent("E66B9E914_E559_3AE3_F0EF_5C20231025A4")
    }
}
