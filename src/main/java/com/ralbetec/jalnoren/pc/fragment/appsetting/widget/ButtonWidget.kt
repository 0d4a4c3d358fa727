/*
 * A settings row from BaseWidget.createRow that runs its click listener when tapped; with no
 * listener it stays a plain line.
 */
package com.ralbetec.jalnoren.pc.fragment.appsetting.widget

import android.content.Context
import android.view.View

/**
 * A row that runs its click listener when tapped (no listener: a plain text line).
 */
class ButtonWidget : BaseWidget {
    private val click: ((View) -> Unit)?

    constructor(iconResId: Int, titleResId: Int, descResId: Int, click: ((View) -> Unit)?) :
            super(iconResId, titleResId, null, descResId, null) {
        this.click = click
    }

    /**
     * Passing -1 ids makes BaseWidget use these strings. An empty desc shows no description.
     */
    constructor(iconResId: Int, title: String, desc: String, click: ((View) -> Unit)?) :
            super(iconResId, -1, title, -1, desc) {
        this.click = click
    }

    override fun createView(context: Context): View {
        val row = createRow(context)
        // setOnClickListener makes the row clickable, so skipping it for null leaves a plain,
        // untappable line.
        if (click != null) {
            row.setOnClickListener { click(it) }
        }
        return row
    }
}
