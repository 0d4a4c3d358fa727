/*
 * Holds the settings screen's widgets in insertion order. Duplicates are kept and shown twice.
 */
package com.ralbetec.jalnoren.pc.fragment.appsetting.manager

import com.ralbetec.jalnoren.pc.fragment.appsetting.widget.BaseWidget

/**
 * The settings screen's widgets, in display order.
 */
object CustomViewManager {
    private val widgets = ArrayList<BaseWidget>()

    @JvmStatic
    fun clear() {
        widgets.clear()
    }

    @JvmStatic
    fun addWidget(widget: BaseWidget) {
        widgets.add(widget)
    }

    /**
     * Returns a copy, so callers cannot change the held list.
     */
    @JvmStatic
    fun getWidgets(): List<BaseWidget> = ArrayList(widgets)
}
