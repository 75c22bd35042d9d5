/*
 * A FILTER row, not counted as content, holding filter kinds and category tags.
 */
package com.brarono.tv.androidlib.data.custompage.cms

class CmsRowFilters : CmsRow(CmsRowType.FILTER) {
    override val isContentRow = false
    var filters = listOf<CmsFilterType>()
    var categoryTags = listOf<String>()

    override fun toString(): String {
        // Prints filter names, then tags.
        return "${filters.map { it.name }}, categoryTags: $categoryTags"
    }
}
