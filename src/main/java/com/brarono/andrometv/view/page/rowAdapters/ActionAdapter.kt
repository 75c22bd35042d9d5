/*
 * Shows a list of action types as clickable rows, choosing a TV or sidebar layout from the
 * environment config. Binding sets a click listener that posts an ActionEvent with the action and
 * this adapter's page type on the default EventBus. Recycling clears that listener. When the page
 * type is null, clicks post nothing.
 */
package com.brarono.andrometv.view.page.rowAdapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brarono.andrometv.view.common.R
import com.brarono.andrometv.view.page.holder.ActionViewHolder
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.data.custompage.common.ActionType
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.event.action.ActionEvent
import org.greenrobot.eventbus.EventBus

class ActionAdapter(
    private val actions: List<ActionType>,
    private val pageType: PageType?
) : RecyclerView.Adapter<ActionViewHolder>() {

    /**
     * Read on first use, then reused for every row this adapter inflates.
     */
    private val isTv by lazy { EnvironmentConfig.isAndroidTvOttOrStb }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ActionViewHolder(
            LayoutInflater.from(parent.context).inflate(
                if (isTv) {
                    R.layout.filter_item_overview_tv
                } else {
                    R.layout.filter_item_overview_android_sidebar
                },
                parent,
                false
            )
        )

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        // An out-of-range position leaves the holder unbound instead of throwing.
        actions.getOrNull(position)?.let { actionType ->
            holder.bindTo(actionType)
            holder.itemView.setOnClickListener { postActionEvent(actionType) }
        }
    }

    override fun onViewRecycled(holder: ActionViewHolder) {
        super.onViewRecycled(holder)
        holder.itemView.setOnClickListener(null)
    }

    override fun getItemCount() = actions.size

    private fun postActionEvent(actionType: ActionType) {
        pageType?.let { pageType ->
            EventBus.getDefault().post(ActionEvent(actionType, pageType))
        }
    }

}
