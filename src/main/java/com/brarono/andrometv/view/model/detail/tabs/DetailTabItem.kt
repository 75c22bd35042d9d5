/*
 * Content holders for detail tabs, each reporting through showTab whether its tab should be
 * displayed. The variants are value classes wrapping a single property.
 */
package com.brarono.andrometv.view.model.detail.tabs

import com.brarono.andrometv.view.model.detail.DetailMoreInfo
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon

import kotlin.jvm.JvmInline

import kotlinx.collections.immutable.ImmutableList

sealed interface DetailTabItem {

    val showTab: Boolean

    /**
     * Used as a placeholder, which stays hidden unless created with true.
     */
    @JvmInline
    value class Empty(
        override val showTab: Boolean = false,
    ) : DetailTabItem

    @JvmInline
    value class Ribbons(
        val ribbons: ImmutableList<CmsRowRibbon>,
    ) : DetailTabItem {

        /**
         * Visibility is derived from the list on every read, so an empty ribbon list hides the
         * tab.
         */
        override val showTab: Boolean
            get() = ribbons.isNotEmpty()
    }

    @JvmInline
    value class MoreInfo(
        override val showTab: Boolean,
    ) : DetailTabItem {

        companion object {
            fun create(moreInfo: DetailMoreInfo): MoreInfo {
                // The tab shows only when the more-info data reports content.
                return MoreInfo(showTab = moreInfo.hasContent())
            }
        }
    }
}
