/*
 * Builds the app settings page: showAppSetting initializes AppSettingUnit with a simple-type
 * config and an AppSettingInitCallbackImpl, then rebuilds the widget list in CustomViewManager.
 * Widgets are added in a fixed order: eye care, consent revocation, remove ads, delete account,
 * then the about group. Several widgets are added only when their plugin or feature is present.
 * Click handlers open the agreement pages, the privacy options form, account deletion or
 * subscription, passing the current activity from App.
 */
package com.jalnoren.plugin.appsetting

import android.view.View
import com.jalnoren.app.App
import com.jalnoren.managers.WebAgreementManager
import com.jalnoren.plugins.pao.AccountPao
import com.jalnoren.plugins.pao.SubscribePao
import com.jalnoren.plugins.pao.UmpPao
import com.jalnoren.utils.ClickUtils
import com.ralbetec.jalnoren.base.BBHelper
import com.ralbetec.jalnoren.base.proxy.AnalysisManager
import com.ralbetec.jalnoren.pc.fragment.appsetting.AppSettingConfig
import com.ralbetec.jalnoren.pc.fragment.appsetting.AppSettingUnit
import com.ralbetec.jalnoren.pc.fragment.appsetting.manager.CustomViewManager
import com.ralbetec.jalnoren.pc.fragment.appsetting.widget.ButtonWidget
import com.ralbetec.jalnoren.pc.fragment.appsetting.widget.GroupWidget
import com.ralbetec.jalnoren.pc.fragment.appsetting.widget.SwitchWidget
import com.ralbetec.jalnoren.subscribe.base.bean.SubscribeSourceRouteBean
import java.util.Locale

object AppSettingMenu {
    /**
     * Written by AppSettingInitCallbackImpl's protocol views; starts true.
     */
    private var shareInfoAgreed = true
    @JvmStatic
    fun setShareInfoAgreed(agreed: Boolean) {
        shareInfoAgreed = agreed
    }

    fun showAppSetting() {
        val asSimpleType = AppSettingConfig.asSimpleType()
            .setMenuNameResId(R.string.pc_overseas_app_setting_rb)
            .setMenuIconResId(R.drawable.pc_rb_setting)
        // The widgets are rebuilt after init on every call, so each opening starts from a cleared
        // list.
        AppSettingUnit.init(asSimpleType.build(), AppSettingInitCallbackImpl())
        addAllWidgets()
    }

    /**
     * Clearing first keeps repeated calls from appending duplicate widgets; the calls below set
     * the order in which widgets are added.
     */
    private fun addAllWidgets() {
        //清空组件
        CustomViewManager.clear()

        //添加护眼功能
        addEyeCareWidget()

        //撤销同意按钮
        addConsentRevocationWidget()

        //移除广告按钮
        addRemoveAdsWidget()

        //删除账号功能
        addDeleteAccountWidget()

        //添加关于页面
        addAboutWidgets()
    }

    /**
     * 添加移除广告按钮
     */
    private fun addRemoveAdsWidget() {
        // Without a subscribe plugin the button is left out, because its click handler calls
        // SubscribePao.toSubscribe.
        if (SubscribePao.getPlugin() == null) {
            return
        }
        val wBtnWidget = ButtonWidget(
            R.drawable.pc_setting_icon_remove_ads,
            R.string.removeads_remove_ads,
            -1
        ) { this.onRemoveAdsClick(it) }
        // Flagged as a VIP item, unlike the consent button, which sets false.
        wBtnWidget.setForVip(true)
        CustomViewManager.addWidget(wBtnWidget)
    }


    /**
     * 添加撤销同意按钮
     */
    private fun addConsentRevocationWidget() {
        // Added only when UMP reports the privacy settings button as enabled; its lifecycle
        // callback records an exposure event.
        if (UmpPao.isPrivacySettingsButtonEnabled()) {
            val wBtnWidget = ButtonWidget(
                R.drawable.pc_setting_icon_revert,
                R.string.pc_overseas_setting_consent_revocation, -1
            ) { this.onConsentRevocationClick(it) }
            wBtnWidget.setLifeCallback(ConsentRevokeCallback())
            wBtnWidget.setForVip(false)
            CustomViewManager.addWidget(wBtnWidget)
        }
    }

    /**
     * 添加删除账号功能
     */
    private fun addDeleteAccountWidget() {
        // Skipped when no account plugin is loaded, because the click handler calls
        // AccountPao.openDeleteAccountView.
        if (AccountPao.getPlugin() == null) {
            return
        }
        val deleteAccountWidget = ButtonWidget(
            R.drawable.pc_setting_icon_delete_account,
            R.string.pc_delete_account, -1
        ) { this.onDeleteAccountClick(it) }
        deleteAccountWidget.setLifeCallback(DeleteAccountCallback())
        CustomViewManager.addWidget(deleteAccountWidget)
    }

    /**
     * 添加护眼功能
     */
    private fun addEyeCareWidget() {
        // The switch's starting state comes from EyeCareSwitchCallback, which reads saved
        // preferences when it is constructed.
        val eyeCareWidget = SwitchWidget(
            R.drawable.pc_icon_eye_protect,
            R.string.pc_eye_saver, -1, EyeCareSwitchCallback()
        )
        CustomViewManager.addWidget(eyeCareWidget)
    }

    /**
     * 添加关于相关页面显示
     */
    private fun addAboutWidgets() {
        val wGroupWidget = GroupWidget(
            R.drawable.pc_setting_icon_aboutus,
            R.string.about_us_txt_tab, -1, null
        )
        // The group is registered before its children are added: a privacy button, a usage button
        // and a version row.
        CustomViewManager.addWidget(wGroupWidget)

        //添加使用协议和隐私协议
        wGroupWidget.addWidget(
            ButtonWidget(
                -1,
                R.string.subs_privacy_protocol, -1
            ) { this.onPrivacyPolicyClick(it) })
        wGroupWidget.addWidget(
            ButtonWidget(
                -1,
                R.string.subs_usage_protocol, -1
            ) { this.onUsageProtocolClick(it) })

        val versionString = App.get().getString(R.string.pc_common_version)
        val languageString = Locale.getDefault().language.uppercase()
        // Example: version name 2.3.0 under an English locale gives the localized version label
        // followed by V2.3.0 EN.
        val versionText = versionString + "V" + BBHelper.getVersionName() + " " + languageString
        //默认添加一个版本号
        wGroupWidget.addWidget(ButtonWidget(-1, versionText, "", null))
    }

    private fun onPrivacyPolicyClick(view: View) {
        // 隐私协议

        WebAgreementManager.openPrivacyPolicy(App.get().curAct)
    }

    private fun onUsageProtocolClick(view: View) {
        // 使用协议
        WebAgreementManager.openUsageProtocol(App.get().curAct)
    }

    private fun onDeleteAccountClick(view: View) {
        //删除账号
        AppSettingEvents.instance.recordDeleteAccountClickEvent()
        // The click event is recorded here. DeleteAccountCallback records the exposure event when
        // the button is shown.
        AccountPao.openDeleteAccountView()
    }

    /**
     * Returns early on a fast double click, so the event and the form are not triggered twice.
     */
    private fun onConsentRevocationClick(view: View) {
        //Consent Revocation
        if (ClickUtils.isFastDoubleClick()) {
            return
        }
        AnalysisManager.recordEvent("E66B9E914_E559_3AE3_F0EF_5C20231025A5")
        UmpPao.showPrivacyOptionsForm()
    }

    /**
     * The route bean marks the source as the parent center and its activate-now entry for the
     * subscribe flow.
     */
    private fun onRemoveAdsClick(view: View) {
        // 移除广告
        val sourceRouteBean = SubscribeSourceRouteBean("家长中心", "家长中心-立即开通")
        SubscribePao.toSubscribe(App.get().curAct, sourceRouteBean, false)
    }
}
