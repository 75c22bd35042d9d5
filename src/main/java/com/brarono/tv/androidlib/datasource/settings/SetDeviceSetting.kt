/*
 * This works like the customer setting call but is scoped to one device: the body goes to
 * historyService.setDeviceSetting, keyed by deviceId and name.
 */
package com.brarono.tv.androidlib.datasource.settings

import be.brarono.models.UpdateSetting
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

/**
 * deviceId comes last here but first in the service call.
 */
suspend fun setDeviceSetting(value: String, name: String, deviceId: String): Response<Unit, ErrorResponse> {
    val updateSetting = UpdateSetting(value)
    return NetworkManager.enqueue(ServiceSupplier.historyService.setDeviceSetting(deviceId, name, updateSetting))
}
