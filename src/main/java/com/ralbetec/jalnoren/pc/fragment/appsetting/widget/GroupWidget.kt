/*
 * Builds a vertical group view: the header row from createRow, then each added widget's own view,
 * indented under it. Widgets keep the order they were added in, and explore runs on the group
 * itself before each child in that order.
 */
package com.ralbetec.jalnoren.pc.fragment.appsetting.widget

import android.content.Context
import android.view.View
import android.widget.LinearLayout

/**
 * A titled group: its header row, then its widgets in the order added.
 */
class GroupWidget(
    iconResId: Int,
    titleResId: Int,
    descResId: Int,
    private val click: ((View) -> Unit)?
) : BaseWidget(iconResId, titleResId, null, descResId, null) {
    private val widgets = ArrayList<BaseWidget>()

    fun addWidget(widget: BaseWidget) {
        widgets.add(widget)
    }

    override fun explore() {
        super.explore()
        widgets.forEach { it.explore() }
    }

    override fun createView(context: Context): View {
        val group = LinearLayout(context)
        group.orientation = LinearLayout.VERTICAL
        val header = createRow(context)
        if (click != null) {
            header.setOnClickListener { click(it) }
        }
        group.addView(header)
        for (widget in widgets) {
            val child = widget.createView(context)
            // Adds dp(context, 24) to the child's own left padding and keeps its other three
            // sides, so a group nested inside a group indents once more per level.
            child.setPadding(child.paddingLeft + dp(context, 24), child.paddingTop, child.paddingRight, child.paddingBottom)
            group.addView(child)
        }
        return group
    }
}
