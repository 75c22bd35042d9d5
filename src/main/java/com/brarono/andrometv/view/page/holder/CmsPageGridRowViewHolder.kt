/*
 * Binds one slice of a CMS grid, the items from rangeFrom up to rangeUntil, to a grid row view
 * with a shared ribbon adapter. Saving and restoring state and bookmark updates are forwarded to
 * the grid view.
 */
package com.brarono.andrometv.view.page.holder

import android.os.Parcelable

import be.brarono.models.BookmarkElement

import com.brarono.andrometv.view.page.rowAdapters.CmsRibbonAdapter
import com.brarono.andrometv.view.page.rows.grid.CmsGridRowView
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid

class CmsPageGridRowViewHolder(
    private val gridRowView: CmsGridRowView
) : CmsPageRowViewHolder(gridRowView) {

    fun bindTo(
        grid: CmsRowGrid,
        adapter: CmsRibbonAdapter,
        rangeFrom: Int,
        rangeUntil: Int
    ) {
        // The id combines the grid URL and the range, so each slice of the same grid gets its own
        // id; for example, items 0 to 6 end in "-0-6".
        rowId = "CmsPageGridRowViewHolder-${grid.url}-$rangeFrom-$rangeUntil"
        gridRowView.setRowData(grid, adapter, rangeFrom, rangeUntil)
    }

    override fun recycle(): Parcelable? {
        val state = super.recycle()
        gridRowView.clear()
        return state
    }

    override fun saveInstanceState() = gridRowView.onSaveInstanceState()

    override fun restoreInstanceState(state: Parcelable?) {
        gridRowView.onRestoreInstanceState(state)
    }

    override fun updateBookmarks(bookmarks: List<BookmarkElement>) {
        gridRowView.updateBookmarks(bookmarks)
    }
}
