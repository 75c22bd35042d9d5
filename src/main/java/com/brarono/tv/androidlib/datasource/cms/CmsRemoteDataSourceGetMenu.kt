package com.brarono.tv.androidlib.datasource.cms

import be.brarono.models.DeviceType

import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.menu.MenuResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

internal suspend fun getMenu(catalogId: String?, deviceType: DeviceType): Response<MenuResponse, ErrorResponse> {
    return if (catalogId == null) {
        Response.Error(ErrorResponse())
    } else {
        NetworkManager.enqueueWithHeaders(
            ServiceSupplier.getCmsService()
                .getMenu(catalogId, deviceType)
        )
            .map(menuResponseMapper)
    }
}
