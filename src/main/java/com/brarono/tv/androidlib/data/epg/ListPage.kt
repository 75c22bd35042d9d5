package com.brarono.tv.androidlib.data.epg

import be.brarono.models.CmsPageProperty
import be.brarono.models.FocusType

import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow

/**
 * CMS Page List Page.
 */
class ListPage {
    // TODO Make this editable with StaticRow, and convert the CMSEPG channels into StaticRow
    var data: CustomPage.Data? = null

    /**
     * Recomputed on every read rather than stored.
     */
    val filters: List<CmsFilterType>
        get() = EpgFilter.getFilterOptionsLists()

    /**
     * Only code in this module, such as ListPageFactory, may replace these.
     */
    var properties: List<CmsPageProperty> = emptyList()
        internal set

    var rows: List<CmsRow> = emptyList()
        internal set

    /**
     * Defaults to FUTURE until a factory sets it.
     */
    var focus: FocusType = FocusType.FUTURE

    var channels: List<TVChannel> = emptyList()
}
