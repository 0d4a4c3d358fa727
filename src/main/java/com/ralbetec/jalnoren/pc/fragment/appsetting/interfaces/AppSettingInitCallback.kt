package com.ralbetec.jalnoren.pc.fragment.appsetting.interfaces

/**
 * What the app hands the settings module at init: personalization states and agreement views.
 */
interface AppSettingInitCallback {
    fun getMediaPersonalizedState(): Boolean?
    fun getAdPersonalizedState(): Boolean?
    fun setMediaPersonalizedState(b: Boolean)
    fun setAdPersonalizedState(b: Boolean)
    fun showChildAgreementView()
    fun showShareInfoProtocolView()
    fun showUserInfoProtocolView()
}
