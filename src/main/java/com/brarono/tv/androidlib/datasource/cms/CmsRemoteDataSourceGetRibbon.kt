/*
 * Loads one page of a ribbon by delegating to the supplied RibbonCallFactory. The page number and
 * the adult, focus and extra-data options pass through unchanged, and the getRequest result is
 * returned as is.
 */
package com.brarono.tv.androidlib.datasource.cms

import be.brarono.models.Adult
import be.brarono.models.FocusType
import be.brarono.models.RibbonContainer
import be.brarono.models.RibbonExtraDataType

import com.brarono.tv.androidlib.core.ribbon.RibbonCallFactory
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response

internal suspend fun getRibbon(
    ribbonCallFactory: RibbonCallFactory,
    page: Int,
    adult: Adult,
    focus: FocusType,
    extraData: RibbonExtraDataType
): Response<RibbonContainer, ErrorResponse> {
    return ribbonCallFactory.getRequest(page, adult, focus, extraData)
}
