/*
 * Holds one tab of a tab row: a title plus either ready ribbon data or a request to fetch it, and
 * each create overload fills exactly one of the two.
 */
package com.brarono.tv.androidlib.data.custompage.cms.tabdata

import com.brarono.tv.androidlib.business.custompage.ribbon.RibbonRequest
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonData

data class TabRowItem(
    val title: String,
    val ribbonData: RibbonData? = null,
    val request: RibbonRequest? = null,
) {
    companion object {
        fun create(title: String, ribbonData: RibbonData): TabRowItem {
            return TabRowItem(title, ribbonData = ribbonData)
        }

        fun create(title: String, request: RibbonRequest): TabRowItem {
            return TabRowItem(title, request = request)
        }
    }
}
