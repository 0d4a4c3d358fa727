/*
 * Backs the app settings page with in-memory personalization flags and placeholder agreement views
 * that only show a toast with their own method name. The share info view sets AppSettingMenu's
 * shared agreement flag to true, and the user info view sets it to false.
 */
package com.jalnoren.plugin.appsetting

import com.ralbetec.jalnoren.pc.fragment.appsetting.interfaces.AppSettingInitCallback
import com.ralbetec.jalnoren.utils.ToastUtil

/**
 * Describe：应用设置页面功能点具体实现
 */
class AppSettingInitCallbackImpl : AppSettingInitCallback {
    /**
     * Both flags start false on each new instance, and nothing here saves them.
     */
    private var mediaPersonalized = false
    private var adPersonalized = false

    override fun getMediaPersonalizedState(): Boolean? {
        return mediaPersonalized
    }

    override fun getAdPersonalizedState(): Boolean? {
        return null
    }

    override fun setMediaPersonalizedState(b: Boolean) {
        mediaPersonalized = b
    }

    override fun setAdPersonalizedState(b: Boolean) {
        adPersonalized = b
    }

    override fun showChildAgreementView() {
        ToastUtil.showToastShort("showChildAgreementView")
    }

    override fun showShareInfoProtocolView() {
        ToastUtil.showToastShort("showShareInfoProtocolView")
        //设置当前分享信息协议为通过状态
        AppSettingMenu.setShareInfoAgreed(true)
    }

    override fun showUserInfoProtocolView() {
        ToastUtil.showToastShort("showUserInfoProtocolView")
        //设置当前分享信息协议为未通过状态
        AppSettingMenu.setShareInfoAgreed(false)
    }
}
