/*
 * Exposes the streaming endpoints as suspend functions that each return a Response holding either
 * a typed result or an ErrorResponse. Every method builds a call on ServiceSupplier.ssService,
 * hands it to NetworkManager.enqueue and lets suspendResponse turn the outcome into that Response.
 * The class keeps no state of its own beyond what it passes to BaseDataSource, so calls only
 * relate through the stream and manifest ids the caller supplies. startStream is the only method
 * that takes no streamId.
 */
package com.brarono.tv.androidlib.datasource.streaming

import be.brarono.models.StreamAssetCommitRequestBody
import be.brarono.models.StreamAssetRequestBody
import be.brarono.models.StreamAssetResponse
import be.brarono.models.StreamBreakvertisementResponse
import be.brarono.models.StreamKeepAliveRequestBody
import be.brarono.models.StreamManifestResponse
import be.brarono.models.StreamNextAsset
import be.brarono.models.StreamStartRequestBody
import be.brarono.models.StreamStartResponse

import com.brarono.tv.androidlib.core.net.BaseDataSource
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.data.page.ActionFilter
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import kotlinx.coroutines.CoroutineDispatcher

/**
 * The dispatcher goes straight to BaseDataSource along with a fixed true flag; this class adds no
 * fields.
 */
class StreamingRemoteDataSource(dispatcher: CoroutineDispatcher) : BaseDataSource(true, dispatcher) {

    /**
     * Despite its name, this calls updateStreamAsset and sends the request body along with the
     * caller's filter value and the device's current time zone offset.
     */
    suspend fun getAsset(
        streamId: String,
        actionFilter: ActionFilter,
        body: StreamAssetRequestBody
    ): Response<StreamAssetResponse, ErrorResponse> =

        suspendResponse {
            // The offset is read from DateUtil on each call, so a time zone change takes effect on
            // the next request.
            NetworkManager.enqueue(
                ServiceSupplier.ssService.updateStreamAsset(
                    streamId,
                    actionFilter.value,
                    DateUtil.getTimeZoneOffset(),
                    body
                )
            )
        }

    // Always queried with the default action filter of the current device
    suspend fun getBreakvertisement(
        streamId: String,
        manifestId: String
    ): Response<List<StreamBreakvertisementResponse>, ErrorResponse> =

        suspendResponse {
            // A new ActionFilter is built on each call, so no filter state carries over between
            // requests.
            NetworkManager.enqueue(
                ServiceSupplier.ssService.getBreakvertisement(
                    streamId,
                    manifestId,
                    ActionFilter().addDefaultForCurrentDevice().value,
                    DateUtil.getTimeZoneOffset()
                )
            )
        }

    /**
     * This call and getStreamNextAsset send only the two ids, with no filter or time zone offset.
     */
    suspend fun getManifest(
        streamId: String,
        manifestId: String
    ): Response<StreamManifestResponse, ErrorResponse> =

        suspendResponse {
            NetworkManager.enqueue(
                ServiceSupplier.ssService.getManifest(
                    streamId,
                    manifestId
                )
            )
        }

    suspend fun getStreamNextAsset(
        streamId: String,
        manifestId: String
    ): Response<StreamNextAsset, ErrorResponse> =

        suspendResponse {
            NetworkManager.enqueue(
                ServiceSupplier.ssService.getStreamNextAsset(
                    streamId,
                    manifestId
                )
            )
        }

    /**
     * With a Unit result, success carries no payload, and only the error side holds data.
     */
    suspend fun updateKeepAlive(
        streamId: String,
        body: StreamKeepAliveRequestBody
    ): Response<Unit, ErrorResponse> =

        suspendResponse {
            NetworkManager.enqueue(
                ServiceSupplier.ssService.keepAliveStream(
                    streamId,
                    body
                )
            )
        }

    /**
     * The commit body is sent to startReserved for the given stream and manifest pair.
     */
    suspend fun startReservedStream(
        streamId: String,
        manifestId: String,
        body: StreamAssetCommitRequestBody
    ): Response<Unit, ErrorResponse> =

        suspendResponse {
            NetworkManager.enqueue(
                ServiceSupplier.ssService.startReserved(
                    streamId,
                    manifestId,
                    body
                )
            )
        }

    /**
     * The stream is created from the body alone, and the returned StreamStartResponse is where
     * callers get the stream's details.
     */
    suspend fun startStream(
        actionFilter: ActionFilter,
        body: StreamStartRequestBody
    ): Response<StreamStartResponse, ErrorResponse> =

        suspendResponse {
            NetworkManager.enqueue(
                ServiceSupplier.ssService.startStream(
                    actionFilter.value,
                    DateUtil.getTimeZoneOffset(),
                    body
                )
            )
        }

    /**
     * Only the stream id is sent, and success returns no payload.
     */
    suspend fun stopStream(
        streamId: String
    ): Response<Unit, ErrorResponse> =

        suspendResponse {
            NetworkManager.enqueue(
                ServiceSupplier.ssService.stopStream(
                    streamId
                )
            )
        }
}
