/*
 * Gives search pages their own suggestions row: view holders for SEARCH_SUGGESTIONS rows are built
 * here as full-width SearchSuggestionsRowView holders and bound with the suggestion delegate,
 * while every other view type is created and bound by CmsPageAdapter.
 */
package com.brarono.andrometv.view.page.pageAdapter

import android.view.ViewGroup

import be.brarono.models.FavoriteElement

import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterViewModel
import com.brarono.andrometv.view.page.holder.CmsPageRowViewHolder
import com.brarono.andrometv.view.page.holder.SearchSuggestionRowViewHolder
import com.brarono.andrometv.view.page.rows.searchSuggestions.SearchSuggestionDelegate
import com.brarono.andrometv.view.page.rows.searchSuggestions.SearchSuggestionsRowView
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowType
import com.brarono.tv.androidlib.data.page.PageType

class SearchPageAdapter(filterViewModel: FilterViewModel, private val searchSuggestionDelegate: SearchSuggestionDelegate, favorites: List<FavoriteElement>?) :
    CmsPageAdapter(filterViewModel, favorites, PageType.SEARCH_PAGE) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CmsPageRowViewHolder {
        return if (viewType == CmsRowType.SEARCH_SUGGESTIONS.ordinal) {
            // Copies the parent's layout params, then sets width to match the parent and height to
            // wrap the content, so the row spans the page.
            val initialLayoutParams = parent.layoutParams
            val layoutParams = ViewGroup.LayoutParams(initialLayoutParams)
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

            val view = SearchSuggestionsRowView(parent.context)
            view.layoutParams = layoutParams
            SearchSuggestionRowViewHolder(view)
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: CmsPageRowViewHolder, position: Int) {
        val item = getItem(position)
        // A position where getItem returns null is left unbound, for either holder kind.
        if (item != null) {
            if (holder is SearchSuggestionRowViewHolder) {
                // Suggestion holders are bound from the section's CmsRow and the delegate, not
                // through the parent's binding.
                holder.bindTo(item.section.row, searchSuggestionDelegate)
            } else {
                super.onBindViewHolder(holder, position)
            }
        }
    }
}
