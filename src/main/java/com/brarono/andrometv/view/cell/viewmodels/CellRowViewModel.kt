/*
 * Holds one text row of a cell: its text, style and colour. Visibility is derived from the text.
 */
package com.brarono.andrometv.view.cell.viewmodels

import android.view.View
import com.brarono.andrometv.view.cell.R
import com.brarono.andrometv.view.cell.utils.CellUtil

class CellRowViewModel {
    private var customColor: Int? = null

    var visibility: Int = View.GONE
        private set

    var style: Int? = null

    /**
     * An explicitly set colour wins; with none set, the getter falls back to R.color.white.
     */
    var color: Int?
        get() {
            val c = customColor
            return if (c != null) c else {
                if (CellUtil.useOldEpgCards) R.color.white else R.color.white
            }
        }
        set(value) { customColor = value }

    var text: CharSequence? = null
        private set

    fun set(newText: CharSequence?) {
        text = newText
        // Only non-null, non-empty text makes the row VISIBLE, so both "" and null give GONE.
        visibility = if (newText != null && newText.isNotEmpty()) View.VISIBLE else View.GONE
    }
}
