/*
 * Resolves whether content should focus on past items, future items or any items. It reads page
 * and ribbon property lists and combines the two results.
 */
package com.brarono.tv.androidlib.core.util

import be.brarono.models.CmsPageProperty
import be.brarono.models.FocusType
import be.brarono.models.RowProperty

object FocusTypeUtil {

    /**
     * A ribbon focus of FUTURE or PAST overrides the page focus. Any other ribbon value keeps the
     * page's focus, e.g. page PAST with ribbon ANY gives PAST.
     */
    fun getResultingFocus(pageFocus: FocusType, ribbonFocus: FocusType): FocusType {
        var result = pageFocus
        when (ribbonFocus) {
            FocusType.FUTURE -> result = FocusType.FUTURE
            FocusType.PAST -> result = FocusType.PAST
            else -> {}
        }
        return result
    }

    /**
     * Both flags set, or neither, gives ANY. Only one flag picks that direction.
     */
    private fun getFocus(focusPast: Boolean, focusFuture: Boolean): FocusType = when {
        focusPast xor focusFuture -> if (focusPast) FocusType.PAST else FocusType.FUTURE
        else -> FocusType.ANY
    }

    fun getFocusPageProperties(pageProperties: List<CmsPageProperty>): FocusType = getFocus(
        pageProperties.contains(CmsPageProperty.FOCUS_PAST),
        pageProperties.contains(CmsPageProperty.FOCUS_FUTURE)
    )


    /**
     * A null list counts as neither flag, so it gives ANY.
     */
    internal fun getFocusRibbonProperties(properties: List<RowProperty>?): FocusType = getFocus(
        properties?.contains(RowProperty.FOCUS_PAST) ?: false,
        properties?.contains(RowProperty.FOCUS_FUTURE) ?: false
    )
}
