package com.brarono.tv.androidlib.data.search

import com.brarono.tv.androidlib.data.custompage.cms.CmsRow

/**
 * Contains the data of the search page.
 */
data class SearchResult(
        val rows: List<CmsRow>
)
