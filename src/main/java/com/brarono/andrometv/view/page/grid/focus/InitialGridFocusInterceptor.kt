/*
 * Chooses where focus lands when a grid first requests focus for its descendants, passing over
 * action, filter and free-space rows. On such a request it intervenes only if the layout manager
 * has no focus and the selected position is either unset or of a type that should not take first
 * focus. It then walks the laid-out children in order and scrolls to the first one whose view type
 * qualifies. View types the grid-row encoder can decode always qualify; any other type is matched
 * to a CmsRowType by ordinal. Focus searches pass through unchanged.
 */
package com.brarono.andrometv.view.page.grid.focus

import android.view.View

import androidx.leanback.widget.BaseGridView
import androidx.recyclerview.widget.RecyclerView

import com.brarono.andrometv.view.page.rows.grid.CmsGridRowViewTypeEncoder
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowType

class InitialGridFocusInterceptor : GridFocusInterceptor {

    companion object {
        private const val TAG = "InitialGridFocusInterceptor"
    }

    private val gridRowViewTypeEncoder = CmsGridRowViewTypeEncoder()

    override fun shouldIntercept(
        gridView: BaseGridView,
        type: GridFocusInterceptor.Type
    ) = when (type) {
        GridFocusInterceptor.Type.REQUEST_FOCUS_IN_DESCENDANTS -> {
            gridView.layoutManager?.let { requiresNewFocusPosition(it, gridView) } ?: false
        }
        else -> false
    }

    override fun interceptRequestFocusInDescendants(gridView: BaseGridView) {
        val layoutManager = gridView.layoutManager ?: return

        setInitialPosition(layoutManager)
    }

    override fun interceptFocusSearch(
        gridView: BaseGridView,
        direction: Int,
        oldFocus: View?,
        newFocus: View?
    ): View? = newFocus

    fun setInitialPosition(layoutManager: RecyclerView.LayoutManager): Boolean {
        val childCount = layoutManager.childCount

        (0 until childCount).forEach { childIndex ->
            val selectionTried = trySetInitialPosition(layoutManager, childIndex)

            if (selectionTried) {
                return true
            }
        }
        return false
    }

    private fun requiresNewFocusPosition(
        layoutManager: RecyclerView.LayoutManager, gridView: BaseGridView
    ) = when {
        layoutManager.hasFocus() -> false
        // A negative selection means nothing is selected yet, so a starting position has to be
        // picked.
        gridView.selectedPosition < 0 -> true
        else -> {
            val selectedPosition = gridView.selectedPosition
            gridView.adapter?.let { !canReceiveInitialFocus(it.getItemViewType(selectedPosition)) } ?: false
        }
    }

    private fun trySetInitialPosition(
        layoutManager: RecyclerView.LayoutManager,
        index: Int
    ): Boolean {
        val childView = layoutManager.getChildAt(index) ?: return false
        val position = layoutManager.getPosition(childView)

        // A child with no adapter position cannot be scrolled to, so the loop moves on to the next
        // child.
        if (position == RecyclerView.NO_POSITION) {
            return false
        }

        val viewType = layoutManager.getItemViewType(childView)
        val canReceiveInitialFocus = canReceiveInitialFocus(viewType)
        if (canReceiveInitialFocus) {
            layoutManager.scrollToPosition(position)
            return true
        }
        return false
    }

    private fun canReceiveInitialFocus(viewType: Int): Boolean {
        if (gridRowViewTypeEncoder.canDecodeType(viewType)) {
            return true
        }

        // Other view types are read as CmsRowType ordinals. For example, a type equal to FILTER's
        // ordinal is rejected, and a value that matches no ordinal returns false.
        val row = CmsRowType.values()
            .firstOrNull { it.ordinal == viewType } ?: return false

        return wantsInitialFocus(row)
    }
}

private fun wantsInitialFocus(rowType: CmsRowType) = when (rowType) {
    CmsRowType.ACTION -> false
    CmsRowType.FILTER -> false
    CmsRowType.FREE_SPACE -> false
    else -> true
}
