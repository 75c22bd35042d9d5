/*
 * Fetches the manifest for one stream by building a service call from the stream and manifest ids,
 * then suspending until NetworkManager.enqueue returns it as a typed Response.
 */
package com.brarono.tv.androidlib.datasource.streaming

import be.brarono.models.StreamManifestResponse
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

suspend fun getManifest(
    streamId: String,
    manifestId: String
): Response<StreamManifestResponse, ErrorResponse> {
    val manifestCall = ServiceSupplier.ssService.getManifest(streamId, manifestId)

    return NetworkManager.enqueue(manifestCall)
}
