/*
 * Shows one rating choice as a RatingView row in the filter dialog and makes it the active RATING
 * filter when clicked. create inflates the rating layout, bindTo configures the view from the item
 * and from the filter held by activeFilterObservable, and recycle detaches the click handler when
 * the row is reused. The observable is shared with the other filter rows, so a click here changes
 * what those rows read on their next bind.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brarono.andrometv.view.common.R
import com.brarono.andrometv.view.common.dialogs.filterdialog.ActiveFilterObservable
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterItemAdapter
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterOverviewType
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.RatingFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.view.RatingView

class RatingFilterViewHolder(
    view: View,
    activeFilterObservable: ActiveFilterObservable,
    overviewType: FilterOverviewType
) : FilterItemAdapter.ViewHolder(view, activeFilterObservable, overviewType) {

    private val ratingView = view.findViewById<RatingView>(R.id.rating_view)

    override fun bindTo(filter: Filter) {
        if (filter is RatingFilter) {
            val activeFilter = activeFilterObservable.getFilter(Filter.Type.RATING) as? RatingFilter
            val activeRating = activeFilter?.rating
            // Active only when a RATING filter is set and its rating matches this item: with 3
            // active, item 3 gives true and item 4 false; with none active, every item gives
            // false.
            ratingView.setActive(activeRating != null && activeRating == filter.rating)
            // Every row draws against the same RatingFilter.MAX_RATING scale, filled up to this
            // item's rating.
            ratingView.setMaxRating(RatingFilter.MAX_RATING)
            ratingView.setRating(filter.rating)

            itemView.setOnClickListener {
                activeFilterObservable.setFilter(filter.type, filter)
                dialogInterface?.onFilterSelected()
            }
        }
    }

    override fun recycle() {
        // RatingView state is left as is; the next bindTo sets active, max and rating again.
        itemView.setOnClickListener(null)
    }

    companion object {
        fun create(parent: ViewGroup, activeFilterObservable: ActiveFilterObservable, overviewType: FilterOverviewType): RatingFilterViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.filter_item_rating, parent, false)
            return RatingFilterViewHolder(view, activeFilterObservable, overviewType)
        }
    }
}
