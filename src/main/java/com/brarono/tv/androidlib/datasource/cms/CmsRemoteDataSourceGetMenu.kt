/*
 * Fetches a catalog's menu from the CMS service through NetworkManager, which returns the body
 * together with the response headers. The result is then mapped into a MenuResponse that also
 * carries the Etag header value.
 */
package com.brarono.tv.androidlib.datasource.cms

import be.brarono.models.DeviceType
import be.brarono.models.Menu

import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.menu.MenuResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

internal suspend fun getMenu(catalogId: String?, deviceType: DeviceType): Response<MenuResponse, ErrorResponse> {
    // A null catalogId short-circuits to an error holding a default ErrorResponse, so no network
    // request is made.
    return if (catalogId == null) {
        Response.Error(ErrorResponse())
    } else {
        NetworkManager.enqueueWithHeaders(
            ServiceSupplier.cmsService
                .getMenu(catalogId, deviceType)
        )
            .map(menuResponseMapper)
    }
}

// Keeps the ETag header of the menu response
private val menuResponseMapper: (ResponseWithHeaders<Menu>) -> MenuResponse = { responseWithHeaders ->
    MenuResponse.fromMenu(responseWithHeaders.data, responseWithHeaders.headers["Etag"])
}
