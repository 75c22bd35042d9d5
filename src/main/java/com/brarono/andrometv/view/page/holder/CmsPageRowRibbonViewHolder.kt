/*
 * Binds a ribbon row to its view together with the page type, page data and page focus that were
 * fixed at construction. Recycle captures the base saved state before clearing the view, and
 * bookmark updates are forwarded to the ribbon.
 */
package com.brarono.andrometv.view.page.holder

import android.os.Parcelable

import be.brarono.models.BookmarkElement
import be.brarono.models.FocusType

import com.brarono.andrometv.view.page.rows.ribbon.CmsRibbonView
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.page.PageType

class CmsPageRowRibbonViewHolder(
    private val ribbonView: CmsRibbonView,
    private val pageType: PageType,
    private val pageData: CustomPage.Data,
    private val pageFocus: FocusType
) : CmsPageRowViewHolder(ribbonView) {

    override fun bindTo(row: CmsRow) {
        if (row is CmsRowRibbon) {
            ribbonView.setRibbon(row, pageType, pageData, pageFocus)
        }
    }

    override fun recycle(): Parcelable? {
        val state = super.recycle()
        ribbonView.clear()
        return state
    }

    override fun updateBookmarks(bookmarks: List<BookmarkElement>) {
        ribbonView.updateBookmarks(bookmarks)
    }
}
