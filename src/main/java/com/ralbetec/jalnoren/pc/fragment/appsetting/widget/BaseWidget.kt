/*
 * Base of a settings row. Subclasses build their view in createView, usually starting from
 * createRow. createRow lays out an optional 24 dp icon, a title that fills the free width, an
 * optional description and a VIP mark. Resource ids take priority over text. The settings screen
 * calls explore after showing the row, which forwards to the LifeCallback, if set.
 */
package com.ralbetec.jalnoren.pc.fragment.appsetting.widget

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One row of the settings screen: icon (-1 = none), title and an optional description, given as
 * resource ids (-1 = none) or as text.
 */
abstract class BaseWidget(
    protected val iconResId: Int,
    private val titleResId: Int,
    private val titleText: String?,
    private val descResId: Int,
    private val descText: String?
) {
    /** Told when the settings screen shows the widget. */
    interface LifeCallback {
        fun onExplore()
    }

    private var callback: LifeCallback? = null
    private var forVip = false

    fun setLifeCallback(lifeCallback: LifeCallback?) {
        callback = lifeCallback
    }

    /** A VIP widget carries a VIP mark on its row. */
    fun setForVip(vip: Boolean) {
        forVip = vip
    }

    /**
     * A title id other than -1 wins over the text. With neither, the title is "".
     */
    fun getTitle(context: Context): String =
        if (titleResId != -1) context.getString(titleResId) else titleText ?: ""

    /** Called by the settings screen once the widget is shown. */
    open fun explore() {
        callback?.onExplore()
    }

    abstract fun createView(context: Context): View

    /**
     * Dp to pixels, truncated, e.g. 12 dp at density 2.625 is 31.5, giving 31 px.
     */
    protected fun dp(context: Context, value: Int): Int =
        (value * context.resources.displayMetrics.density).toInt()

    protected fun createRow(context: Context): LinearLayout {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.minimumHeight = dp(context, 48)
        row.setPadding(dp(context, 16), dp(context, 8), dp(context, 16), dp(context, 8))
        if (iconResId != -1) {
            val icon = ImageView(context)
            icon.setImageResource(iconResId)
            val lp = LinearLayout.LayoutParams(dp(context, 24), dp(context, 24))
            lp.marginEnd = dp(context, 12)
            row.addView(icon, lp)
        }
        val title = TextView(context)
        title.text = getTitle(context)
        title.textSize = 16f
        title.setTextColor(Color.BLACK)
        // Width 0 with weight 1 lets the title take all the free space, pushing the description
        // and the VIP mark to the row's end.
        row.addView(title, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        // As with the title, the id wins over the text. A null or empty result adds no view.
        val desc = if (descResId != -1) context.getString(descResId) else descText
        if (!desc.isNullOrEmpty()) {
            val descView = TextView(context)
            descView.text = desc
            descView.setTextColor(Color.DKGRAY)
            row.addView(descView)
        }
        // forVip is read when the row is built, so setForVip must come before createView.
        if (forVip) {
            val vip = TextView(context)
            vip.text = "VIP"
            vip.setTextColor(Color.rgb(0xB8, 0x86, 0x0B))
            vip.setPadding(dp(context, 8), 0, dp(context, 8), 0)
            row.addView(vip)
        }
        return row
    }
}
