/*
 * Shows one year as a text row in the filter dialog and makes it the active YEAR filter when
 * clicked. create inflates the shared text layout. bindTo labels the row with the year and
 * highlights it when it equals the year held by activeFilterObservable, and recycle clears the
 * label and handler. A click updates the observable before notifying the dialog.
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
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.YearFilter

class YearFilterViewHolder(
    view: View,
    activeFilterObservable: ActiveFilterObservable,
    overviewType: FilterOverviewType
) : FilterItemAdapter.ViewHolder(view, activeFilterObservable, overviewType) {

    private val titleView = view.findViewById<TextView>(R.id.title)

    override fun bindTo(filter: Filter) {
        // Other subtypes are ignored without clearing the row.
        if (filter is YearFilter) {
            titleView.text = filter.year.toString()

            // With no active YEAR filter the comparison uses -1, so a 2019 row shows unselected;
            // with 2019 active, only the 2019 row is selected.
            val activeYear = (activeFilterObservable.getFilter(Filter.Type.YEAR) as? YearFilter)?.year ?: -1
            titleView.isSelected = activeYear == filter.year

            itemView.setOnClickListener {
                activeFilterObservable.setFilter(filter.type, filter)
                dialogInterface?.onFilterSelected()
            }
        }
    }

    override fun recycle() {
        // Clearing here means a row left unbound shows no stale year.
        titleView.text = ""
        itemView.setOnClickListener(null)
    }

    companion object {
        fun create(parent: ViewGroup, activeFilterObservable: ActiveFilterObservable, overviewType: FilterOverviewType): YearFilterViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.filter_item_text, parent, false)
            return YearFilterViewHolder(view, activeFilterObservable, overviewType)
        }
    }
}
