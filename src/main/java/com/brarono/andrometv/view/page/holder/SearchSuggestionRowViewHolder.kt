/*
 * Binds a CMS row to a search-suggestions row view by giving the view a new
 * SearchSuggestionsAdapter built from that row and a delegate, and drops the adapter when the
 * holder is recycled, returning the state saved by the base holder.
 */
package com.brarono.andrometv.view.page.holder

import android.os.Parcelable

import com.brarono.andrometv.view.page.rows.searchSuggestions.SearchSuggestionDelegate
import com.brarono.andrometv.view.page.rows.searchSuggestions.SearchSuggestionsAdapter
import com.brarono.andrometv.view.page.rows.searchSuggestions.SearchSuggestionsRowView
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.search.SearchSuggestionsRow

internal class SearchSuggestionRowViewHolder(
    private val searchSuggestionRowView: SearchSuggestionsRowView
) : CmsPageRowViewHolder(searchSuggestionRowView) {
    fun bindTo(
        row: CmsRow,
        searchSuggestionDelegate: SearchSuggestionDelegate
    ) {
        val searchSuggestionsRow = row as? SearchSuggestionsRow
        // Any row that is not a SearchSuggestionsRow leaves the adapter the view already has in
        // place.
        if (searchSuggestionsRow != null) {
            searchSuggestionRowView.adapter = (
                SearchSuggestionsAdapter(
                    searchSuggestionsRow, searchSuggestionDelegate
                )
            )
        }
    }

    override fun recycle(): Parcelable? {
        val state: Parcelable? = super.recycle()
        // The base holder's state is taken first, and then the adapter is detached so the recycled
        // view no longer refers to the old row.
        searchSuggestionRowView.adapter = null
        return state
    }
}
