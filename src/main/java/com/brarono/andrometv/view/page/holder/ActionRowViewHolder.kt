/*
 * Binds an action row by passing the row's actions and page type to its view, and ignores rows
 * that are not ActionRow. Recycle captures the base saved state before clearing the view.
 */
package com.brarono.andrometv.view.page.holder

import android.os.Parcelable

import com.brarono.andrometv.view.page.rows.action.ActionRow
import com.brarono.andrometv.view.page.rows.action.ActionRowView
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow

class ActionRowViewHolder(
    private val actionRowView: ActionRowView
) : CmsPageRowViewHolder(actionRowView) {

    override fun bindTo(row: CmsRow) {
        if (row !is ActionRow) {
            return
        }

        val actions = row.actions

        actionRowView.set(actions, row.pageType)
    }

    override fun recycle(): Parcelable? {
        val state = super.recycle()
        actionRowView.clear()
        return state
    }
}
