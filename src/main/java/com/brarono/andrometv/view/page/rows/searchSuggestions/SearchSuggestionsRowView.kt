/*
 * Hosts a single horizontal row of search suggestions. It inflates a layout chosen by
 * EnvironmentConfig.isAndroid and looks up the RecyclerView with id filter_row. It sets that view
 * to one row of wrap-content height when it is a RowRecyclerView, and turns off item animation.
 * Callers attach a SearchSuggestionsAdapter through the adapter property and detach it with clear.
 */
package com.brarono.andrometv.view.page.rows.searchSuggestions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.brarono.andrometv.view.page.R
import com.brarono.andrometv.view.page.common.CmsRowPaddingProvider
import com.brarono.andrometv.view.page.common.RowRecyclerView
import com.brarono.tv.androidlib.core.config.EnvironmentConfig

class SearchSuggestionsRowView  @JvmOverloads constructor(
        context : Context,
        attrs: AttributeSet? = null ,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs,defStyleAttr) {

    /**
     * Assigned in init right after inflation, so the chosen layout must contain a RecyclerView
     * with id filter_row.
     */
    private val wordRow : RecyclerView

    init {
        val layoutId = getLayoutId()
        LayoutInflater.from(context).inflate(layoutId,this, true)
        wordRow = findViewById(R.id.filter_row)
        if (wordRow is RowRecyclerView) {
            // This view contains only one row.
            wordRow.setNumRows(1)
            wordRow.setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Without an item animator, changes to the suggestion items show up without animation.
        wordRow.itemAnimator = null

        // Only the left padding is replaced, with the CMS start padding. Top, right and bottom
        // keep whatever the layout set.
        setPadding(
                CmsRowPaddingProvider.getPaddingStart(context),
                paddingTop,
                paddingRight,
                paddingBottom)
    }

    var adapter: SearchSuggestionsAdapter?
        get() = wordRow.adapter as? SearchSuggestionsAdapter
        set(value) {
            wordRow.adapter = value
        }

    /**
     * Detaching the adapter drops the view's hold on the row data and the click delegate.
     */
    fun clear() {
        wordRow.adapter = null
    }

    private fun getLayoutId() : Int {
        return when {
            EnvironmentConfig.isAndroid -> R.layout.cms_row_search_suggestion_android
            else -> R.layout.cms_row_search_suggestion_androidtv
        }
    }
}
