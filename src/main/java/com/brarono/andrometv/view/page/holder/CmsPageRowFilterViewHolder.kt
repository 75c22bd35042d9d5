/*
 * Binds a filter row by handing the shared filter view model to its view; the row's own content is
 * not read, and rows that are not CmsRowFilters leave the view unchanged.
 */
package com.brarono.andrometv.view.page.holder

import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterViewModel
import com.brarono.andrometv.view.page.rows.CmsFilterRowView
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowFilters

class CmsPageRowFilterViewHolder(
    private val filterView: CmsFilterRowView,
    val viewModel: FilterViewModel
) : CmsPageRowViewHolder(filterView) {

    override fun bindTo(row: CmsRow) {
        if (row !is CmsRowFilters) {
            return
        }

        filterView.filterViewModel = viewModel
    }
}
