package com.brarono.andrometv.view.page.grid.focus

import android.view.View

import androidx.leanback.widget.BaseGridView
import androidx.recyclerview.widget.RecyclerView

/**
 * Moves focus out of the grid when navigating up from its first child
 */
class FocusOutUpInterceptor : GridFocusInterceptor {

    /**
     * Acts only on focus searches. Initial focus requests go through the default no-op.
     */
    override fun shouldIntercept(
        gridView: BaseGridView,
        type: GridFocusInterceptor.Type
    ) = type == GridFocusInterceptor.Type.FOCUS_SEARCH_OLD_TO_NEW

    override fun interceptFocusSearch(
        gridView: BaseGridView,
        direction: Int,
        oldFocus: View?,
        newFocus: View?
    ): View? {
        val shouldChangeFocusView = shouldChangeFocusView(gridView, direction, oldFocus, newFocus)

        // Asking the grid view itself to search lets the parent hierarchy pick a target outside
        // the grid.
        return if (shouldChangeFocusView) gridView.focusSearch(direction) else newFocus
    }

    private fun shouldChangeFocusView(
        gridView: BaseGridView,
        direction: Int,
        oldFocus: View?,
        newFocus: View?
    ): Boolean { // if focus doesnt change and we navigate out of the top grid row `newFocus` will be same as `oldFocus`
        val focusedChildIndex = getFocusedChildIndex(gridView)

        // The index counts attached children, not adapter positions. After scrolling, child 0 is
        // the first laid-out item, not necessarily item 0.
        return oldFocus == newFocus && direction == View.FOCUS_UP && focusedChildIndex == 0
    }

    /**
     * Returns NO_POSITION (-1) when no child holds focus, so the check against 0 fails.
     */
    private fun getFocusedChildIndex(recyclerView: BaseGridView) = (0 until recyclerView.childCount)
        .firstOrNull { recyclerView.getChildAt(it).hasFocus() }
        ?: RecyclerView.NO_POSITION
}
