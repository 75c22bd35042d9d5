/*
 * The base of every filter entry. Its type chooses the view holder, and canBeCleared is true
 * unless a subclass overrides it.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog.model

import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType

abstract class Filter {
    abstract val type: Type
    open val canBeCleared: Boolean = true

    /**
     * The order of these constants sets the ordinals that the item adapter uses as view types.
     */
    enum class Type {
        CATEGORY_VOD,
        YEAR,
        RATING,
        CATEGORY_EPG,
        DATE,
        CHANNEL,
        STB,
        ADULT,
        ACCESSIBILITY;

        companion object {
            /**
             * Maps a CMS filter type to its EPG filter type. Category, channel, date and
             * accessibility are mapped; every other CMS type gives null.
             */
            fun fromCmsFilterForEPG(type: CmsFilterType): Type? = when (type) {
                CmsFilterType.CATEGORY -> CATEGORY_EPG
                CmsFilterType.CHANNEL -> CHANNEL
                CmsFilterType.DATE -> DATE
                CmsFilterType.ACCESSIBILITY -> ACCESSIBILITY
                else -> null
            }
        }
    }
}
