/*
 * Reads and writes customer-level and per-device settings through the history service. Each method
 * builds a call, passes it to NetworkManager.enqueue inside suspendResponse, and returns a
 * Response holding either the result or an ErrorResponse.
 */
package com.brarono.tv.androidlib.datasource.settings

import be.brarono.models.UpdateSetting
import com.brarono.tv.androidlib.core.net.BaseDataSource
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.history.SettingsElement
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import kotlinx.coroutines.CoroutineDispatcher

class SettingRemoteDataSource(dispatcher: CoroutineDispatcher) :
  BaseDataSource(true, dispatcher) {

  suspend fun getCustomerSetting(name: String): Response<String?, ErrorResponse> =
    suspendResponse {
      val settingCall = ServiceSupplier.historyService.getCustomerSetting(name)
      // Only the value of the returned setting is kept, so callers get a possibly null string.
      NetworkManager.enqueue(settingCall).map { it.value }
    }

  suspend fun getDeviceSettings(deviceId: String): Response<List<SettingsElement>, ErrorResponse> =
    suspendResponse {
      val settingsCall = ServiceSupplier.historyService.getDeviceSettings(deviceId)
      // Each element is converted with the requested deviceId, tying every result to the asked-for
      // device.
      NetworkManager.enqueue(settingsCall).map { settingElements ->
        settingElements.map { SettingsElement.fromSettingElement(it, deviceId) }
      }
    }

  suspend fun setCustomerSetting(name: String, value: String): Response<Unit, ErrorResponse> =
    suspendResponse {
      // The new value is wrapped in UpdateSetting, and success carries only Unit.
      NetworkManager.enqueue(ServiceSupplier.historyService.setCustomerSetting(name, UpdateSetting(value)))
    }

  suspend fun setDeviceSetting(
    deviceId: String,
    name: String,
    value: String,
  ): Response<Unit, ErrorResponse> = suspendResponse {
    // Same write as the customer setting, with deviceId choosing which device's setting changes.
    NetworkManager.enqueue(ServiceSupplier.historyService.setDeviceSetting(deviceId, name, UpdateSetting(value)))
  }

}
