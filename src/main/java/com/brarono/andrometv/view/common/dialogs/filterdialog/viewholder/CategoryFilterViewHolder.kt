/*
 * Binds one category entry of the filter dialog list to a text row and handles its click. The
 * selection state is read from the shared ActiveFilterObservable for this holder's filter type. A
 * click either opens a nested FilterItemAdapter of the sub-categories, passing the same observable
 * and overview type down, or writes the category into the observable and tells the dialog that a
 * filter was chosen. recycle undoes what bindTo sets.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brarono.andrometv.view.common.R
import com.brarono.andrometv.view.common.dialogs.filterdialog.ActiveFilterObservable
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterItemAdapter
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterOverviewType
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.CategoryFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter

/**
 * A category of type [filterType]: a category with sub-categories opens them in a sub-dialog,
 * any other one becomes the active filter of that type.
 */
class CategoryFilterViewHolder(
    view: View,
    activeFilterObservable: ActiveFilterObservable,
    private val filterType: Filter.Type,
    overviewType: FilterOverviewType
) : FilterItemAdapter.ViewHolder(view, activeFilterObservable, overviewType) {

    private val titleView = view.findViewById<TextView>(R.id.title)

    override fun bindTo(filter: Filter) {
        if (filter is CategoryFilter) {
            titleView.text = filter.title

            // A category is shown selected when it is the active one or one of its parents
            val activeFilter = activeFilterObservable.getFilter(filterType) as? CategoryFilter
            // The row is matched by tag against the active filter's tagList. If no filter of this
            // type is active, or the active one is not a CategoryFilter, the chain yields null and
            // == true makes the row unselected.
            titleView.isSelected = activeFilter?.tagList?.contains(filter.tag) == true

            itemView.setOnClickListener {
                // A category with sub-categories is not stored as the active filter here; only an
                // entry without sub-categories, reached through the sub-dialogs, is.
                if (filter.hasSubCategories) {
                    dialogInterface?.openSubdialogWithAdapter(
                        FilterItemAdapter(filter.title, filter.subCategories, activeFilterObservable, overviewType = overviewType)
                    )
                } else {
                    activeFilterObservable.setFilter(filterType, filter)
                    dialogInterface?.onFilterSelected()
                }
            }
        }
    }

    override fun recycle() {
        // Clearing the listener keeps a reused row from acting on the filter it was last bound to.
        titleView.text = ""
        itemView.setOnClickListener(null)
    }

    companion object {
        fun create(
            parent: ViewGroup,
            activeFilterObservable: ActiveFilterObservable,
            filterType: Filter.Type,
            overviewType: FilterOverviewType
        ): CategoryFilterViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.filter_item_text, parent, false)
            return CategoryFilterViewHolder(view, activeFilterObservable, filterType, overviewType)
        }
    }
}
