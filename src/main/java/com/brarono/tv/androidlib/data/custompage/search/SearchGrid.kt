/*
 * A CMS grid row tagged with the search type it shows.
 */
package com.brarono.tv.androidlib.data.custompage.search

import be.brarono.models.SearchType

import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid

data class SearchGrid(
        var searchType: SearchType
): CmsRowGrid() {
}
