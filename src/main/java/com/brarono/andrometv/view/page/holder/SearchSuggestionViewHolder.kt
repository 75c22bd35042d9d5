/*
 * Binds one search suggestion item by passing the search term and suggestion text to the view and
 * then giving it a view model that wraps the delegate.
 */
package com.brarono.andrometv.view.page.holder

import androidx.recyclerview.widget.RecyclerView

import com.brarono.andrometv.view.page.rows.searchSuggestions.SearchSuggestionDelegate
import com.brarono.andrometv.view.page.rows.searchSuggestions.SearchSuggestionsView
import com.brarono.andrometv.view.page.rows.searchSuggestions.SearchSuggestionsViewModel

class SearchSuggestionViewHolder(
    private val searchSuggestionsView: SearchSuggestionsView
) : RecyclerView.ViewHolder(searchSuggestionsView) {
    fun bindTo(
        searchTerm: String,
        suggestion: String,
        searchSuggestionDelegate: SearchSuggestionDelegate
    ) {
        searchSuggestionsView.setText(searchTerm, suggestion)
        // A new view model is built on every bind, so each bound item gets its own wrapper around
        // the delegate passed in.
        val mViewModel =
            SearchSuggestionsViewModel(searchSuggestionDelegate)
        searchSuggestionsView.viewModel = mViewModel
    }
}
