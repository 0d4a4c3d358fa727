/*
 * Keeps the subscribe plug-in's four implementations as one SubscribePlugin stored in
 * ModuleManager under "Subscribe". Each getter reads that entry again and yields null until
 * register has run. It also yields null if the entry under that name is some other type.
 * toSubscribe starts SubscribeActivity only when both an activity and the plug-in are present.
 */
package com.jalnoren.plugins.pao

import android.app.Activity
import android.content.Intent
import com.ralbetec.jalnoren.base.ModuleManager
import com.ralbetec.jalnoren.base.proxy.LogUtil
import com.ralbetec.jalnoren.subscribe.api.ISubscribeBusiness
import com.ralbetec.jalnoren.subscribe.api.ISubscribePay
import com.ralbetec.jalnoren.subscribe.api.ISubscribeRewardVideo
import com.ralbetec.jalnoren.subscribe.api.ISubscribeSound
import com.ralbetec.jalnoren.subscribe.base.bean.SubscribeSourceRouteBean
import com.ralbetec.jalnoren.subscribe.ui.SubscribeActivity

/**
 * 订阅插件入口：持有启动时注册的四个实现，并打开订阅页面
 */
object SubscribePao {
    /**
     * The key shared by register and getPlugin; the two must match for the getters to find the
     * plug-in.
     */
    const val MODULE_NAME = "Subscribe"

    class SubscribePlugin(
        val pay: ISubscribePay,
        val business: ISubscribeBusiness,
        val rewardVideo: ISubscribeRewardVideo,
        val sound: ISubscribeSound
    )

    /**
     * Calling register again stores a new SubscribePlugin under the same name, through
     * ModuleManager.
     */
    fun register(pay: ISubscribePay, business: ISubscribeBusiness, rewardVideo: ISubscribeRewardVideo, sound: ISubscribeSound) {
        ModuleManager.register(MODULE_NAME, SubscribePlugin(pay, business, rewardVideo, sound))
    }

    /**
     * The safe cast turns a missing or foreign module into null, so every getter below returns
     * null too.
     */
    fun getPlugin(): SubscribePlugin? = ModuleManager.getModule(MODULE_NAME) as? SubscribePlugin

    fun getPay(): ISubscribePay? = getPlugin()?.pay

    fun getBusiness(): ISubscribeBusiness? = getPlugin()?.business

    fun getRewardVideo(): ISubscribeRewardVideo? = getPlugin()?.rewardVideo

    fun getSound(): ISubscribeSound? = getPlugin()?.sound

    /**
     * Opens the subscribe screen from [activity]; nothing opens without an activity or the plug-in.
     */
    fun toSubscribe(activity: Activity?, route: SubscribeSourceRouteBean, isLandscape: Boolean) {
        // Either missing piece ends the call after a warning log, and nothing opens.
        if (activity == null || getPlugin() == null) {
            LogUtil.w("SubscribeLog", "toSubscribe skipped: activity=$activity plugin=${getPlugin()}")
            return
        }
        // The route is used only in this log line; the intent carries just the landscape flag.
        LogUtil.i("SubscribeLog", "toSubscribe from ${route.source} / ${route.route}")
        val intent = Intent(activity, SubscribeActivity::class.java)
            .putExtra(SubscribeActivity.EXTRA_LANDSCAPE, isLandscape)
        activity.startActivity(intent)
    }
}
