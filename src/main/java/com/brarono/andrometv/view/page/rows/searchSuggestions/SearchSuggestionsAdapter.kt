/*
 * Feeds the suggestions of one SearchSuggestionsRow into a RecyclerView, with one
 * SearchSuggestionsView per item. Each bound item gets the row's search term and the shared click
 * delegate.
 */
package com.brarono.andrometv.view.page.rows.searchSuggestions

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brarono.andrometv.view.page.holder.SearchSuggestionViewHolder
import com.brarono.tv.androidlib.data.custompage.search.SearchSuggestionsRow

class SearchSuggestionsAdapter(private val searchSuggestionsRow: SearchSuggestionsRow, private val searchSuggestionDelegate: SearchSuggestionDelegate) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        // viewType is ignored, so every item is built the same way, with a fresh
        // SearchSuggestionsView.
        return SearchSuggestionViewHolder(SearchSuggestionsView(context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SearchSuggestionViewHolder) {
            // getOrNull leaves the holder unbound instead of throwing when position is past the
            // end, for example position 3 with three suggestions.
            searchSuggestionsRow.suggestions.getOrNull(position)?.let {
                holder.bindTo(searchSuggestionsRow.searchTerm, it, searchSuggestionDelegate)
            }
        }
    }

    override fun getItemCount(): Int  =  searchSuggestionsRow.suggestions.size
}
