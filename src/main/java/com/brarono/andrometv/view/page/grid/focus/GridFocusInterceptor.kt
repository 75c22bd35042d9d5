/*
 * Declares hooks for intercepting a grid view's focus handling. shouldIntercept reports which kind
 * of focus event an implementation handles, and by default the two intercept methods keep the
 * proposed focus or do nothing.
 */
package com.brarono.andrometv.view.page.grid.focus

import android.view.View

import androidx.leanback.widget.BaseGridView

/*
* Intercept grid's focus handling if needed
* */
interface GridFocusInterceptor {

    fun shouldIntercept(
        gridView: BaseGridView,
        type: Type
    ): Boolean

    fun interceptFocusSearch(
        gridView: BaseGridView,
        direction: Int,
        oldFocus: View?,
        newFocus: View?
    ): View? = newFocus

    fun interceptRequestFocusInDescendants(gridView: BaseGridView) {}

    enum class Type {
        REQUEST_FOCUS_IN_DESCENDANTS,
        FOCUS_SEARCH_OLD_TO_NEW
    }
}
