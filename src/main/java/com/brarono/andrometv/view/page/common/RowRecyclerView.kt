/*
 * Horizontal leanback row that lets callers redirect up and down focus to chosen views. Any other
 * move falls back to the normal grid focus search.
 */
package com.brarono.andrometv.view.page.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.leanback.widget.HorizontalGridView

class RowRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
        HorizontalGridView(context, attrs, defStyleAttr) {

    var nextFocusDownView: View? = null
    var nextFocusUpView: View? = null

    override fun focusSearch(focused: View?, direction: Int): View? {
        // An override wins only when it is set and focusable; a null or non-focusable target falls
        // through to the default search.
        if (direction == View.FOCUS_DOWN && nextFocusDownView?.isFocusable == true) {
            return nextFocusDownView
        }
        if (direction == View.FOCUS_UP && nextFocusUpView?.isFocusable == true) {
            return nextFocusUpView
        }
        return super.focusSearch(focused, direction)
    }
}
