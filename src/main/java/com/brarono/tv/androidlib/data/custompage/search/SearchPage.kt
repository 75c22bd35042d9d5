/*
 * A search custom page holding its result rows and the search types offered.
 */
package com.brarono.tv.androidlib.data.custompage.search

import be.brarono.models.SearchType

import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.CustomPageType

class SearchPage: CustomPage(CustomPageType.SEARCH_PAGE) {
    var rows: List<SearchRow> = listOf()
        /**
         * Only code in the same module can replace the lists; both start empty.
         */
        internal set
    var types: List<SearchType> = listOf()
        internal set
}
