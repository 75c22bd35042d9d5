/*
 * A ribbon row that shows several tabs and exposes the data or request of the selected tab.
 * activeTabIndex picks an entry of tabData, and both initialData and activeTabRequest read through
 * that entry, so changing the index changes both without copying anything.
 */
package com.brarono.tv.androidlib.data.custompage.cms.tabdata

import be.brarono.models.RowProperty

import com.brarono.tv.androidlib.business.custompage.ribbon.RibbonRequest
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowType
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonData

class TabRowRibbon : CmsRowRibbon(CmsRowType.TAB_RIBBON) {

    var tabData = emptyList<TabRowItem>()
        internal set

    var activeTabIndex = 0

    /**
     * Assignments are discarded, so reads always reflect tabData at activeTabIndex, and a tab
     * built from a request yields null here.
     */
    override var initialData: RibbonData?
        get() = activeTabData?.ribbonData
        set(value) {
            // ignored: the data always comes from the active tab
        }

    val activeTabRequest: RibbonRequest?
        get() = activeTabData?.request

    /**
     * getOrNull turns an out-of-range index or an empty tabData into null instead of throwing.
     */
    private val activeTabData: TabRowItem?
        get() = tabData.getOrNull(activeTabIndex)

    companion object {
        fun create(
            title: String,
            properties: List<RowProperty>,
            tabData: List<TabRowItem>,
            style: RibbonCardStyle
        ): TabRowRibbon {
            return TabRowRibbon().also {
                it.title = title
                it.properties = properties
                it.tabData = tabData
                it.style = style
                it.message = Translation.ribbonNoContentForPlatform
            }
        }
    }
}
