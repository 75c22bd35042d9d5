/*
 * Mini detail is hidden when the extra data type lacks support or the row's properties ask for
 * hiding.
 */
package com.brarono.tv.androidlib.data.custompage.ribbon

import be.brarono.models.RibbonExtraDataType
import be.brarono.models.RowProperty

import com.brarono.tv.androidlib.data.common.supportsMiniDetail

fun List<RowProperty>.shouldHideMiniDetail(): Boolean {
    return !RibbonExtraDataType.supportsMiniDetail() || this.contains(RowProperty.HIDE_MINI_DETAIL)
}
