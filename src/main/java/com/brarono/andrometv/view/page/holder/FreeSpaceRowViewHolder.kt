/*
 * Binds a free-space row by passing the row itself to its view; rows of other types are ignored
 * and leave the view as it was.
 */
package com.brarono.andrometv.view.page.holder

import com.brarono.andrometv.view.page.rows.FreeSpaceRowView
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowFreeSpace

class FreeSpaceRowViewHolder(private val freeSpaceView: FreeSpaceRowView) :
    CmsPageRowViewHolder(freeSpaceView) {

    override fun bindTo(row: CmsRow) {

        if (row !is CmsRowFreeSpace) {
            return
        }

        freeSpaceView.set(row)
    }
}
