/*
 * Starts a reserved stream by sending the commit body for the given stream and manifest ids;
 * success is typed as Unit, so callers learn only success or the ErrorResponse.
 */
package com.brarono.tv.androidlib.datasource.streaming

import be.brarono.models.StreamAssetCommitRequestBody
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

suspend fun startReservedStream(
    streamId: String,
    manifestId: String,
    body: StreamAssetCommitRequestBody
): Response<Unit, ErrorResponse> {

    val manifestCall = ServiceSupplier.ssService.startReserved(streamId, manifestId, body)
    return NetworkManager.enqueue(manifestCall)
}
