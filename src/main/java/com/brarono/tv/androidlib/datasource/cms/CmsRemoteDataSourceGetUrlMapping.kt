/*
 * Resolves a URL within a catalog to a UrlMapping by calling the CMS service through
 * NetworkManager and converting the response body.
 */
package com.brarono.tv.androidlib.datasource.cms

import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.page.ActionFilter
import com.brarono.tv.androidlib.data.page.UrlMapping
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

internal suspend fun getUrlMapping(
    url: String,
    catalogId: String,
    adult: Boolean?,
    actionFilter: ActionFilter
): Response<UrlMapping, ErrorResponse> {
    // The action filter is sent as its value. The first map drops the headers and keeps only the
    // body, which fromUrlMapping then converts.
    return NetworkManager.enqueueWithHeaders(
        ServiceSupplier.cmsService
            .getUrlMapping(url, catalogId, adult, actionFilter.value)
    )
        .map { it.data }
        .map(UrlMapping.Companion::fromUrlMapping)
}
