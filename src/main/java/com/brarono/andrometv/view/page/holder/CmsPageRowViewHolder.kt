/*
 * Base holder for CMS page rows, and a history listener whose bookmark and favorite callbacks do
 * nothing unless overridden. The default bindTo writes a text label describing the row type when
 * the view is a TextView, and subclasses replace it with real content. Recycle clears rowId and
 * returns saveInstanceState, which subclasses override to hand back their view's state.
 */
package com.brarono.andrometv.view.page.holder

import android.os.Parcelable
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import be.brarono.models.BookmarkElement
import be.brarono.models.FavoriteElement

import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowFilters
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowMessage
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowType
import com.brarono.tv.androidlib.data.history.HistoryListener

open class CmsPageRowViewHolder(val view: View) : RecyclerView.ViewHolder(view), HistoryListener {
    /**
     * Only subclasses can assign it; it is null until one does, and null again after recycle.
     */
    var rowId: String? = null
        protected set

    open fun bindTo(row: CmsRow) {
        val ribbonTitle = when (row.type) {
            CmsRowType.BANNER -> {
                "Banner"
            }
            CmsRowType.MESSAGE -> {
                // With the as? casts, a row whose class does not match its type puts null in the
                // label instead of throwing.
                val msg = (row as? CmsRowMessage)?.message
                "Message: $msg"
            }
            CmsRowType.RIBBON -> {
                val title = (row as? CmsRowRibbon)?.title

                "Ribbon with title $title"
            }
            CmsRowType.GRID -> {
                val title = (row as? CmsRowGrid)?.title

                "Grid with title $title"
            }
            CmsRowType.FILTER -> {
                val filter = (row as? CmsRowFilters)

                "Row for filters $filter"
            }
            CmsRowType.EMPTY -> {
                "Empty ribbon"
            }
            else -> {
                "Unknown ribbon. This shouldn't happen.."
            }
        }

        (view as? TextView)?.text = ribbonTitle
    }

    /**
     * Subclasses call this first, so state is captured before they clear their views.
     */
    open fun recycle(): Parcelable? {
        this.rowId = null
        return this.saveInstanceState()
    }

    override fun updateBookmarks(bookmarks: List<BookmarkElement>) {
        // no-op by default
    }

    override fun updateFavorites(favorites: List<FavoriteElement>) {
        // no-op by default
    }

    open fun saveInstanceState(): Parcelable? {
        return null
    }

    open fun restoreInstanceState(state: Parcelable?) {

    }
}
