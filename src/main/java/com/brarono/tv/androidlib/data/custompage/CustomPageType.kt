/*
 * Names each kind of custom page, and toString returns the constant's name, such as CMS_PAGE.
 */
package com.brarono.tv.androidlib.data.custompage

enum class CustomPageType {
    CMS_PAGE,
    SEARCH_PAGE,
    UNKNOWN;

    override fun toString(): String = this.name
}
