/*
 * Shows a list of filter entries in a RecyclerView, one view holder per entry. Each entry's type
 * ordinal serves as its view type. onCreateViewHolder turns that number back into a Filter.Type
 * and builds the matching holder, sharing the base adapter's active filter observable and overview
 * type and passing on the adapter's dialog interface. onBindViewHolder hands the entry at a
 * position to its holder, and onViewRecycled lets the holder release its state.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter
import com.brarono.andrometv.view.common.dialogs.filterdialog.viewholder.AccessibilityFilterViewHolder
import com.brarono.andrometv.view.common.dialogs.filterdialog.viewholder.CategoryFilterViewHolder
import com.brarono.andrometv.view.common.dialogs.filterdialog.viewholder.ChannelFilterViewHolder
import com.brarono.andrometv.view.common.dialogs.filterdialog.viewholder.DateFilterViewHolder
import com.brarono.andrometv.view.common.dialogs.filterdialog.viewholder.RatingFilterViewHolder
import com.brarono.andrometv.view.common.dialogs.filterdialog.viewholder.StbFilterViewHolder
import com.brarono.andrometv.view.common.dialogs.filterdialog.viewholder.YearFilterViewHolder

/**
 * Items are shown in list order; the title, start position, centring flag and overview type are
 * passed to the base adapter unchanged.
 */
class FilterItemAdapter(
    title: String,
    val items: List<Filter>,
    activeFilterObservable: ActiveFilterObservable,
    initialPosition: Int = 0,
    val emptyErrorMessage: String? = null,
    shouldSelectionBeCentered: Boolean = false,
    overviewType: FilterOverviewType
) : FilterAdapter(title, initialPosition, activeFilterObservable, shouldSelectionBeCentered, overviewType) {
    override fun getItemCount() = items.size

    /**
     * Uses the enum ordinal as the view type, so every YearFilter gives 1 and all year entries
     * share one holder pool.
     */
    override fun getItemViewType(position: Int) = items[position].type.ordinal

    /**
     * Finds the Filter.Type whose ordinal equals viewType. Both category types use
     * CategoryFilterViewHolder but tell it which of the two it shows. A viewType with no matching
     * ordinal falls back to a VOD category holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return (Filter.Type.values()
            .firstOrNull { value -> value.ordinal == viewType }
            ?.let { type ->
                when (type) {
                    Filter.Type.CATEGORY_EPG -> CategoryFilterViewHolder.create(
                        parent,
                        activeFilterObservable,
                        Filter.Type.CATEGORY_EPG,
                        overviewType
                    )
                    Filter.Type.CATEGORY_VOD -> CategoryFilterViewHolder.create(
                        parent,
                        activeFilterObservable,
                        Filter.Type.CATEGORY_VOD,
                        overviewType
                    )
                    Filter.Type.CHANNEL -> ChannelFilterViewHolder.create(
                        parent,
                        activeFilterObservable,
                        overviewType
                    )
                    Filter.Type.DATE -> DateFilterViewHolder.create(
                        parent,
                        activeFilterObservable,
                        overviewType
                    )
                    Filter.Type.RATING -> RatingFilterViewHolder.create(
                        parent,
                        activeFilterObservable,
                        overviewType
                    )
                    Filter.Type.STB -> StbFilterViewHolder.create(
                        parent,
                        activeFilterObservable,
                        overviewType
                    )
                    Filter.Type.YEAR -> YearFilterViewHolder.create(
                        parent,
                        activeFilterObservable,
                        overviewType
                    )
                    Filter.Type.ACCESSIBILITY -> AccessibilityFilterViewHolder.create(
                        parent,
                        activeFilterObservable,
                        overviewType
                    )
                    Filter.Type.ADULT -> CategoryFilterViewHolder.create(
                        parent,
                        activeFilterObservable,
                        // Adult items reuse the VOD category view holder.
                        Filter.Type.CATEGORY_VOD,
                        overviewType
                    )
                }
            }
                ?.apply { this.dialogInterface = this@FilterItemAdapter.dialogInterface })
            ?: CategoryFilterViewHolder.create(
                parent,
                activeFilterObservable,
                Filter.Type.CATEGORY_VOD,
                overviewType
            )
    }

    /**
     * The safe cast skips any holder that is not this class's ViewHolder, so nothing is bound to
     * it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ViewHolder)?.bindTo(items[position])
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // The base handling runs before the holder releases its own state.
        super.onViewRecycled(holder)
        (holder as? ViewHolder)?.recycle()
    }

    /**
     * Base class for every filter holder: subclasses draw a Filter in bindTo and undo that in
     * recycle, which the adapter calls from onViewRecycled.
     */
    abstract class ViewHolder(
        view: View,
        val activeFilterObservable: ActiveFilterObservable,
        val overviewType: FilterOverviewType
    ) : RecyclerView.ViewHolder(view) {
        /**
         * The adapter assigns this only after create returns, so it is still null inside a
         * subclass constructor.
         */
        var dialogInterface: FilterDialogInterface? = null
        var filter: Filter? = null

        abstract fun bindTo(filter: Filter)

        abstract fun recycle()
    }
}
