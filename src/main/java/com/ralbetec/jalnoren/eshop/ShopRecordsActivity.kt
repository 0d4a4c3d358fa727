/*
 * Builds the records screen in code: a vertical list inside a ScrollView, starting with a heading,
 * then one text line per title from the EXTRA_TITLES extra that
 * ShopManager.openShopRecordsActivity fills from its map's keys.
 */
package com.ralbetec.jalnoren.eshop

import android.app.Activity
import android.os.Bundle
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.jalnoren.plugin.shop.R

/**
 * Plain purchase records screen: one line per owned title.
 */
class ShopRecordsActivity : Activity() {

    companion object {
        const val EXTRA_TITLES = "extra_titles"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(this)
        list.orientation = LinearLayout.VERTICAL
        // 16 dp turned into pixels, e.g. 32 px at density 2.0.
        val pad = (16 * resources.displayMetrics.density).toInt()
        list.setPadding(pad, pad, pad, pad)
        list.addView(line(getString(R.string.eshop_records_title), 20f))
        // With no extra, orEmpty gives an empty list, so the empty-state line is shown instead of
        // failing.
        val titles = intent.getStringArrayListExtra(EXTRA_TITLES).orEmpty()
        if (titles.isEmpty()) {
            list.addView(line(getString(R.string.eshop_records_empty), 16f))
        }
        // Titles keep the order of the ArrayList, which follows the key order of the map given to
        // ShopManager.
        titles.forEach { list.addView(line(it, 16f)) }
        val scroll = ScrollView(this)
        scroll.addView(list)
        setContentView(scroll)
    }

    private fun line(text: String, size: Float): TextView {
        val view = TextView(this)
        view.text = text
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        view.setTextColor(getColor(R.color.eshop_text))
        // These 12 are raw pixels, not dp, so the gap looks smaller on denser screens.
        view.setPadding(0, 12, 0, 12)
        return view
    }
}
