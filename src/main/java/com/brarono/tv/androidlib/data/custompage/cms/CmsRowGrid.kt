/*
 * Holds the settings for a grid-type CMS row: its request, title, focus, row properties, url and
 * message. Its card style is taken from the initial ribbon data when present.
 */
package com.brarono.tv.androidlib.data.custompage.cms

import be.brarono.models.FocusType
import be.brarono.models.RowProperty
import com.brarono.tv.androidlib.business.custompage.ribbon.RibbonRequest
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonData

open class CmsRowGrid : CmsRow(CmsRowType.GRID) {
    /**
     * Falls back to the base row style when no initial data is set.
     */
    override val style: RibbonCardStyle
        get() = initialData?.ribbonCardStyle ?: super.style

    var initialData: RibbonData? = null
        internal set
    var request: RibbonRequest? = null
    var title: String? = null
    var focus: FocusType = FocusType.ANY
    var properties: List<RowProperty> = emptyList()
        internal set
    var url = ""
    var message = ""
}
