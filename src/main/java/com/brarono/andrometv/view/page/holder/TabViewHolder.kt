/*
 * Binds a tab button by setting its title and an active or inactive text colour, and forwards
 * clicks and focus changes to the given lambdas; recycle clears only the click listener.
 */
package com.brarono.andrometv.view.page.holder

import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView

import com.brarono.andrometv.view.common.resources.ResourceHelper
import com.brarono.andrometv.view.page.R

class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bindTo(
        title: String,
        isActiveTab: Boolean,
        focusListener: (hasFocus: Boolean) -> Unit,
        onClick: () -> Unit
    ) {
        (itemView as? AppCompatButton)?.let {
            it.text = title

            if (isActiveTab) ResourceHelper.setTextColor(
                button = it,
                colorResourceId = R.color.tab_row_ribbon_text_active
            )

            else ResourceHelper.setTextColor(
                button = it,
                colorResourceId = R.color.tab_row_ribbon_text_inactive
            )
        }

        // Click listener
        itemView.setOnClickListener { onClick() }

        // Focus listener
        itemView.setOnFocusChangeListener { _, focus ->
            focusListener(focus)
        }
    }

    fun recycle() {
        itemView.setOnClickListener(null)
    }
}
