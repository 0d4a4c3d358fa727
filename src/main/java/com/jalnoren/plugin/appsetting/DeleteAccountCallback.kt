package com.jalnoren.plugin.appsetting

import com.ralbetec.jalnoren.pc.fragment.appsetting.widget.BaseWidget

/**
 * Describe：设置项删除账号按钮生命周期回调
 */
class DeleteAccountCallback : BaseWidget.LifeCallback {
    /**
     * Exposure event. The click event is recorded separately in onDeleteAccountClick.
     */
    override fun onExplore() {
        AppSettingEvents.instance.recordDeleteAccountExposureEvent()
    }
}
