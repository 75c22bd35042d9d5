/*
 * Adapter that shows a tab ribbon's titles as RecyclerView items and marks the one at the view
 * model's active index. Tapping a tab writes the new index into the shared view model and redraws
 * only the old and new items, so the highlight moves without rebinding the whole list.
 */
package com.brarono.andrometv.view.page.rowAdapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brarono.andrometv.view.page.holder.TabViewHolder
import com.brarono.andrometv.view.page.rows.ribbon.TabRibbonViewModel
import com.brarono.andrometv.view.page.R

class TabAdapter(
    private val viewModel: TabRibbonViewModel,
    private val focusListener: ((hasFocus: Boolean) -> Unit)
) : RecyclerView.Adapter<TabViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TabViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.tab_row_item, parent, false)
        )

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) =
        holder.bindTo(
            viewModel.tabTitles[position],
            viewModel.activeTabIndex == position,
            focusListener,
            {
                // Reselecting the active tab does nothing. Moving from tab 0 to tab 2 stores 2,
                // then redraws items 0 and 2, which is why the old index is saved before it is
                // overwritten.
                if (viewModel.activeTabIndex != position) {
                    val tempIndex = viewModel.activeTabIndex
                    viewModel.activeTabIndex = position
                    notifyItemChanged(tempIndex)
                    notifyItemChanged(position)
                }
            }
        ).also {
            // This runs on every bind, so a recycled view picks up the current focusable flag.
            holder.itemView.isFocusable = viewModel.tabsAreFocusable
        }

    override fun onViewRecycled(holder: TabViewHolder) =
        holder.recycle()

    override fun getItemCount() =
        viewModel.tabTitles.size
}
