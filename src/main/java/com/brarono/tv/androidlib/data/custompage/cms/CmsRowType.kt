/*
 * Kinds of CMS row; each row class passes one to the CmsRow constructor.
 */
package com.brarono.tv.androidlib.data.custompage.cms

enum class CmsRowType {
    BANNER,
    RIBBON,
    GRID_ROW,
    GRID,
    MESSAGE,
    FILTER,
    SEARCH_SUGGESTIONS,
    EMPTY,
    UNKNOWN,
    DETAIL,
    TAB_RIBBON,
    FREE_SPACE,
    ACTION;

    /**
     * Keeps the default behaviour of yielding the constant's name.
     */
    override fun toString(): String {
        return super.toString()
    }
}
