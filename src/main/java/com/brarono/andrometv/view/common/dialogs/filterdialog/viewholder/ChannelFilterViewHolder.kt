/*
 * Binds one channel entry of the filter dialog to a text row showing the channel name. The row is
 * selected when the channel filter held in ActiveFilterObservable has the same channel id. A click
 * stores this filter in the observable and, if a dialog is attached, tells it that a filter was
 * selected.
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
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.ChannelFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter

class ChannelFilterViewHolder(
    view: View,
    activeFilterObservable: ActiveFilterObservable,
    overviewType: FilterOverviewType
) : FilterItemAdapter.ViewHolder(view, activeFilterObservable, overviewType) {

    private val titleView = view.findViewById<TextView>(R.id.title)

    override fun bindTo(filter: Filter) {
        if (filter is ChannelFilter) {
            titleView.text = filter.channel.name

            val activeFilter = activeFilterObservable.getFilter(Filter.Type.CHANNEL) as? ChannelFilter
            // The comparison is by channel id, not by object, so a different ChannelFilter
            // instance for the same channel still shows as selected.
            titleView.isSelected = activeFilter?.channel?.id == filter.channel.id

            itemView.setOnClickListener {
                activeFilterObservable.setFilter(filter.type, filter)
                dialogInterface?.onFilterSelected()
            }
        }
    }

    override fun recycle() {
        // recycle clears the text and the click listener, so a reused row keeps nothing from its
        // previous channel.
        titleView.text = ""
        itemView.setOnClickListener(null)
    }

    companion object {
        fun create(parent: ViewGroup, activeFilterObservable: ActiveFilterObservable, overviewType: FilterOverviewType): ChannelFilterViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.filter_item_text, parent, false)
            return ChannelFilterViewHolder(view, activeFilterObservable, overviewType)
        }
    }
}
