/*
 * Asks the streaming service for the next asset of a stream under a given manifest, then suspends
 * until NetworkManager.enqueue returns the result as a typed Response.
 */
package com.brarono.tv.androidlib.datasource.streaming

import be.brarono.models.StreamNextAsset
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

suspend fun getStreamNextAsset(
    streamId: String,
    manifestId: String
): Response<StreamNextAsset, ErrorResponse> {

    val manifestCall = ServiceSupplier.ssService.getStreamNextAsset(streamId, manifestId)
    return NetworkManager.enqueue(manifestCall)
}
