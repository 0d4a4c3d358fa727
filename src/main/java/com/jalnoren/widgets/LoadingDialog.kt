/*
 * A dialog in the R.style.Dialog theme whose whole content is one ProgressBar, set in init.
 * Builder.create only constructs it and sets nothing else.
 */
package com.jalnoren.widgets

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar
import com.jalnoren.plugin.shop.R

/**
 * Plain loading dialog: a spinning progress bar.
 */
class LoadingDialog(context: Context) : Dialog(context, R.style.Dialog) {

    init {
        setContentView(ProgressBar(context))
    }

    class Builder {
        fun create(context: Context): LoadingDialog {
            return LoadingDialog(context)
        }
    }
}
