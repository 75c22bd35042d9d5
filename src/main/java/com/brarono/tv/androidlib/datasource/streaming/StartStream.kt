/*
 * Starts a stream on the server. It sends the action filter's value, the time-zone offset that
 * DateUtil reports at call time, and the request body through ssService.startStream, then returns
 * the Response that NetworkManager.enqueue yields: either a StreamStartResponse or an
 * ErrorResponse.
 */
package com.brarono.tv.androidlib.datasource.streaming

import be.brarono.models.StreamStartRequestBody
import be.brarono.models.StreamStartResponse

import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.data.page.ActionFilter
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

suspend fun startStream(
    actionFilter: ActionFilter,
    body: StreamStartRequestBody
): Response<StreamStartResponse, ErrorResponse> {
    return NetworkManager.enqueue(
        ServiceSupplier.ssService.startStream(
            actionFilter.value,
            DateUtil.getTimeZoneOffset(),
            body
        )
    )
}
