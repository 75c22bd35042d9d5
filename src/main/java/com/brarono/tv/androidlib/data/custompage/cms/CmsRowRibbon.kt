/*
 * Holds the settings for a ribbon CMS row; subclasses may pass another row type. The card style
 * resolves in order: an explicitly set style, then the initial data's style, then the base row
 * style.
 */
package com.brarono.tv.androidlib.data.custompage.cms

import be.brarono.models.FocusType
import be.brarono.models.RowProperty
import com.brarono.tv.androidlib.business.custompage.ribbon.RibbonRequest
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonData

open class CmsRowRibbon(type: CmsRowType = CmsRowType.RIBBON) : CmsRow(type) {
    override var style: RibbonCardStyle
        get() = fStyle ?: initialData?.ribbonCardStyle ?: super.style
        set(value) {
            // Setting only stores an override, so the base style still ends the chain when it is
            // unset.
            fStyle = value
        }

    open var initialData: RibbonData? = null
        internal set
    var request: RibbonRequest? = null
    var title: String? = null
    var focus: FocusType = FocusType.ANY
    var properties: List<RowProperty> = emptyList()
        internal set
    var message = ""

    /**
     * Null means the style is derived rather than overridden.
     */
    private var fStyle: RibbonCardStyle? = null
}
