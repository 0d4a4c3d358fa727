package com.ralbetec.jalnoren.pc.fragment.appsetting.widget

import android.content.Context
import android.view.View
import android.widget.Switch

/**
 * A row with an on/off switch; the switch starts from SelectCallback.isSelected and each change
 * goes to onSelectedChange (false = the change is refused and the switch goes back).
 */
class SwitchWidget(
    iconResId: Int,
    titleResId: Int,
    descResId: Int,
    private val callback: SelectCallback
) : BaseWidget(iconResId, titleResId, null, descResId, null) {

    interface SelectCallback {
        fun isSelected(): Boolean
        fun onSelectedChange(selected: Boolean): Boolean
    }

    override fun createView(context: Context): View {
        val row = createRow(context)
        val switch = Switch(context)
        switch.isChecked = callback.isSelected()
        listen(switch)
        row.addView(switch)
        row.setOnClickListener { switch.toggle() }
        return row
    }

    private fun listen(switch: Switch) {
        switch.setOnCheckedChangeListener { _, checked ->
            if (!callback.onSelectedChange(checked)) {
                switch.setOnCheckedChangeListener(null)
                switch.isChecked = !checked
                listen(switch)
            }
        }
    }
}
