/*
 * Base for page rows: each subclass fixes its row type, which only subclasses may reassign; rows
 * default to portrait style, NORMAL card size and counting as content.
 */
package com.brarono.tv.androidlib.data.custompage.cms

import be.brarono.models.CmsCardSize
import be.brarono.models.CmsPageProperty
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle

abstract class CmsRow(
    type: CmsRowType
) {
    var type: CmsRowType = type
        protected set

    var pageProperties = listOf<CmsPageProperty>()

    open val style: RibbonCardStyle = RibbonCardStyle.PORTRAIT

    var cardSize: CmsCardSize = CmsCardSize.NORMAL
        internal set

    open val isContentRow = true
}
