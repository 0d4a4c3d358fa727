/*
 * Builds the settings screen in code. It shows a white scrolling column with a header from the
 * config's name, when one is set, and one view per widget from CustomViewManager in its order.
 * After the content is set, it tells each widget it was shown.
 */
package com.ralbetec.jalnoren.pc.fragment.appsetting

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.ralbetec.jalnoren.pc.fragment.appsetting.manager.CustomViewManager

/**
 * The plain settings screen: the config's title, then CustomViewManager's widgets in order.
 */
class AppSettingActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val scroll = ScrollView(this)
        scroll.setBackgroundColor(Color.WHITE)
        val container = LinearLayout(this)
        container.orientation = LinearLayout.VERTICAL
        scroll.addView(container)

        // The header is skipped both with no config and with a config whose name was never set;
        // both give -1.
        val nameResId = AppSettingUnit.getConfig()?.menuNameResId ?: -1
        if (nameResId != -1) {
            setTitle(nameResId)
            val header = TextView(this)
            header.setText(nameResId)
            header.textSize = 20f
            header.setTextColor(Color.BLACK)
            val pad = (16 * resources.displayMetrics.density).toInt()
            header.setPadding(pad, pad, pad, pad)
            container.addView(header)
        }

        // A copy, so adding or clearing widgets later does not change this screen's list.
        val widgets = CustomViewManager.getWidgets()
        for (widget in widgets) {
            container.addView(widget.createView(this))
        }
        setContentView(scroll)
        // Runs after setContentView and again each time the activity is created, so each widget's
        // LifeCallback can fire more than once.
        widgets.forEach { it.explore() }
    }
}
