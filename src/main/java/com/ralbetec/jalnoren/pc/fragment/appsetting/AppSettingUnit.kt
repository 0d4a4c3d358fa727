package com.ralbetec.jalnoren.pc.fragment.appsetting

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jalnoren.utils.SpUtil
import com.ralbetec.jalnoren.pc.fragment.appsetting.common.Keychain
import com.ralbetec.jalnoren.pc.fragment.appsetting.interfaces.AppSettingInitCallback
import java.lang.ref.WeakReference

/**
 * The settings module: holds the menu config and the app's callback, opens the settings screen
 * and shows / hides the eye-care overlay.
 */
object AppSettingUnit {
    /** Warm, half-clear amber laid over the screen in eye-care mode. */
    private const val EYE_CARE_COLOR = 0x40FFA000

    private var settingConfig: AppSettingConfig? = null
    private var settingCallback: AppSettingInitCallback? = null
    private var eyeCareView: WeakReference<View>? = null

    @JvmStatic
    fun init(config: AppSettingConfig, callback: AppSettingInitCallback) {
        settingConfig = config
        settingCallback = callback
    }

    @JvmStatic
    fun getConfig(): AppSettingConfig? = settingConfig

    /** Opens the settings screen. */
    @JvmStatic
    fun openAppSetting(activity: Activity?) {
        activity?.startActivity(Intent(activity, AppSettingActivity::class.java))
    }

    /** The host's settings menu entry (name and icon from the config); a tap opens the screen. */
    @JvmStatic
    fun createMenuEntry(activity: Activity): View {
        val entry = TextView(activity)
        val cfg = settingConfig
        if (cfg != null) {
            if (cfg.menuNameResId != -1) entry.setText(cfg.menuNameResId)
            if (cfg.menuIconResId != -1) entry.setCompoundDrawablesRelativeWithIntrinsicBounds(cfg.menuIconResId, 0, 0, 0)
        }
        entry.compoundDrawablePadding = (8 * activity.resources.displayMetrics.density).toInt()
        entry.setTextColor(Color.BLACK)
        entry.setOnClickListener { openAppSetting(activity) }
        return entry
    }

    /** Stores the eye-care value and, for "1", moves the one overlay onto the activity. */
    @JvmStatic
    fun showEyeCareModel(value: String, activity: Activity?) {
        SpUtil.putString(Keychain.PC_EYECAREREST, value)
        removeEyeCareView()
        if (value != "1") return
        val decor = activity?.window?.decorView as? ViewGroup ?: return
        val overlay = View(activity)
        overlay.setBackgroundColor(EYE_CARE_COLOR)
        // A plain view is not clickable, so touches go through to the screen below.
        decor.addView(overlay, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        eyeCareView = WeakReference(overlay)
    }

    /** Removes the overlay and stores eye care as off. */
    @JvmStatic
    fun hideEyeCareModelWithSwitch() {
        removeEyeCareView()
        SpUtil.putString(Keychain.PC_EYECAREREST, "0")
    }

    private fun removeEyeCareView() {
        val view = eyeCareView?.get()
        (view?.parent as? ViewGroup)?.removeView(view)
        eyeCareView = null
    }
}
