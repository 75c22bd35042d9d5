/*
 * A row listing suggested terms for a search term; equality compares only the term and the
 * suggestions.
 */
package com.brarono.tv.androidlib.data.custompage.search

import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowType

data class SearchSuggestionsRow(
        val searchTerm: String,
        val suggestions: List<String>)
    : CmsRow(CmsRowType.SEARCH_SUGGESTIONS) {

    /**
     * @return always false
     */
    override val isContentRow: Boolean = false
}
