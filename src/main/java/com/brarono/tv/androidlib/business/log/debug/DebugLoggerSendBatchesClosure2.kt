/*
 * Posts debug event batches to the backend through ApiRepository. Each non-empty batch is wrapped
 * in a ClientDebug envelope with the device id, model, serial and current IP addresses. Batches go
 * out in list order, and each awaited call finishes before the next one starts. Empty batches send
 * no request.
 */
package com.brarono.tv.androidlib.business.log.debug

import android.util.Log

import be.brarono.models.ClientDebug
import be.brarono.models.ClientDebugEvent

import com.brarono.tv.androidlib.core.log.NetworkInformation
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.DeviceProperties
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.api.ApiRepository

import kotlinx.coroutines.CoroutineScope

/**
 * Sends debug batches to the backend, one request per non-empty batch.
 *
 * A failed request is only logged; its entries are not resent.
 *
 * @param batches List of debug batches to be POSTed to the backend.
 */
internal class DebugLoggerSendBatchesClosure2(
    private val batches: List<List<ClientDebugEvent>>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        for (batch in batches) {
            if (batch.isNotEmpty()) {
                // The IP lookup is repeated for every batch. A missing context or missing network
                // info leaves ipAddress null, and the batch is still sent.
                val ipAddress =
                    ApplicationContextProvider.context?.let { context ->
                        NetworkInformation.getNetworkInformation(context)
                    }?.ipAddress
                // joinToString merges the address collection with ", ", so two addresses become
                // one "a, b" string. A null collection stays null.
                val data =
                    ClientDebug(
                        UserPreferences.deviceId,
                        DeviceProperties.model,
                        DeviceProperties.serial,
                        ipAddress?.joinToString(),
                        batch.toList()
                    )
                Log.d(DebugLogger.TAG, "Sending debug logging batch with ${batch.size} items")
                val result = ApiRepository.getInstance().logDebug(data)
                // Any response other than Response.Error counts as success. A failure logs its
                // HTTP status, error code and message.
                if (result is Response.Error) {
                    val error = result.error
                    Log.w(
                        DebugLogger.TAG,
                        "Sending debug logging batch failed with error ${error.httpStatusCode} ${error.errorCode} ${error.errorMessage}"
                    )
                } else {
                    Log.d(DebugLogger.TAG, "Sending debug logging batch succeeded")
                }
            }
        }
    }
}
