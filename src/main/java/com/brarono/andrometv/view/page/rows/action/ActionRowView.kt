/*
 * Shows a list of actions as one horizontal row in a recycler view inflated from a layout. Each
 * call to set installs a fresh ActionAdapter built from the actions and page type, and clear
 * removes the adapter so the row empties.
 */
package com.brarono.andrometv.view.page.rows.action

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.brarono.andrometv.view.page.R
import com.brarono.andrometv.view.page.common.CmsRowPaddingProvider
import com.brarono.andrometv.view.page.common.RowRecyclerView
import com.brarono.andrometv.view.page.rowAdapters.ActionAdapter
import com.brarono.tv.androidlib.data.custompage.common.ActionType
import com.brarono.tv.androidlib.data.page.PageType

class ActionRowView : FrameLayout {
    private val actionRowView: RowRecyclerView

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.cms_row_filter_tv, this, true)
        actionRowView = findViewById(R.id.filter_row)
        // One row whose height wraps its content, so the row is as tall as its action items.
        actionRowView.setNumRows(1)
        actionRowView.setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        // With no item animator, item changes are not animated when the adapter is replaced.
        actionRowView.itemAnimator = null
        // Only the start padding comes from the shared provider; the other sides keep their
        // current values.
        setPadding(CmsRowPaddingProvider.getPaddingStart(context), paddingTop, paddingRight, paddingBottom)
    }

    fun set(actions: List<ActionType>, pageType: PageType?) {
        // A new adapter is built on every call, so earlier items are never mixed with the new
        // ones.
        actionRowView.setAdapter(ActionAdapter(actions, pageType))
    }

    fun clear() {
        actionRowView.setAdapter(null)
    }
}
