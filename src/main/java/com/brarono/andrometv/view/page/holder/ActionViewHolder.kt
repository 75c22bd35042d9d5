/*
 * Holds one action button and fills its title with the translation for the given action type. Only
 * DELETE_ALL is handled, and nothing is set when the layout has no title view.
 */
package com.brarono.andrometv.view.page.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brarono.andrometv.view.common.R
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.custompage.common.ActionType

class ActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val titleView: TextView? = itemView.findViewById(R.id.title)

    fun bindTo(action: ActionType) {
        when (action) {
            ActionType.DELETE_ALL -> {
                val btnTitle = Translation.recordingsDeleteAll
                titleView?.text = btnTitle
            }
        }
    }
}
