/*
 * Exposes recording and subscription operations of a remote recording service as suspend functions
 * returning a Response that holds either the typed body or an ErrorResponse. Every method follows
 * one path: it builds a call from ServiceSupplier.recordingService, hands it to
 * NetworkManager.enqueue (or enqueueWithHeaders for the listing call), and runs that inside
 * suspendResponse from BaseDataSource. The class keeps no state of its own, so calls need no
 * particular order.
 */
package com.brarono.tv.androidlib.datasource.recording

import be.brarono.models.Recording
import be.brarono.models.RecordingContainer
import be.brarono.models.RecordingOptions
import be.brarono.models.RecordingState
import be.brarono.models.Subscription
import be.brarono.models.SubscriptionContainer
import be.brarono.models.SubscriptionType

import com.brarono.tv.androidlib.core.net.BaseDataSource
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import kotlinx.coroutines.CoroutineDispatcher

/**
 * The dispatcher is handed only to BaseDataSource together with true; nothing in this class uses
 * it directly.
 */
class RecordingRemoteDataSource(dispatcher: CoroutineDispatcher) : BaseDataSource(true, dispatcher) {

    /**
     * A subscription is addressed by device, subscription type, asset and channel, and the
     * RecordingOptions body is sent along with those four keys.
     */
    suspend fun createSubscription(
        deviceId: String,
        subscriptionType: SubscriptionType,
        assetId: String,
        channelId: String,
        body: RecordingOptions
    ): Response<SubscriptionContainer, ErrorResponse> {
        return suspendResponse {
            NetworkManager.enqueue(
                ServiceSupplier.recordingService.createSubscription(
                    deviceId,
                    subscriptionType,
                    assetId,
                    channelId,
                    body
                )
            )
        }
    }

    /**
     * Removes one recording by device and id; the service's Recording body is returned as the
     * success value.
     */
    suspend fun deleteRecording(
        deviceId: String,
        recordingId: String
    ): Response<Recording, ErrorResponse> {
        return suspendResponse {
            NetworkManager.enqueue(ServiceSupplier.recordingService.deleteRecording(deviceId, recordingId))
        }
    }

    /**
     * Each filter list, including null, is passed to the service unchanged; this method adds no
     * defaults or checks, so how null or empty lists narrow the deletion is decided by the
     * recording service.
     */
    suspend fun deleteRecordings(
        deviceId: String,
        states: List<RecordingState>?,
        programIds: List<String>?,
        seasonIds: List<String>?,
        seriesIds: List<String>?,
        channelIds: List<String>?
    ): Response<List<Recording>, ErrorResponse> {
        return suspendResponse {
            NetworkManager.enqueue(
                ServiceSupplier.recordingService.deleteRecordings(
                    deviceId,
                    states,
                    programIds,
                    seasonIds,
                    seriesIds,
                    channelIds
                )
            )
        }
    }

    /**
     * Uses the same four keys as createSubscription, so a caller must repeat the values used when
     * the subscription was made.
     */
    suspend fun deleteSubscription(
        deviceId: String,
        subscriptionType: SubscriptionType,
        assetId: String,
        channelId: String
    ): Response<SubscriptionContainer, ErrorResponse> {
        return suspendResponse {
            NetworkManager.enqueue(
                ServiceSupplier.recordingService.deleteSubscription(
                    deviceId,
                    subscriptionType,
                    assetId,
                    channelId
                )
            )
        }
    }

    /**
     * The recordingId travels separately from the Recording body; nothing here checks that the two
     * refer to the same recording.
     */
    suspend fun updateRecording(
        deviceId: String,
        recordingId: String,
        body: Recording
    ): Response<Recording, ErrorResponse> {
        return suspendResponse {
            NetworkManager.enqueue(
                ServiceSupplier.recordingService.updateRecording(
                    deviceId,
                    recordingId,
                    body
                )
            )
        }
    }

    /**
     * No device id parameter: the device and identifier are read from the Subscription body
     * itself, so the body must already carry both before this is called.
     */
    suspend fun updateSubscription(
        subscriptionType: SubscriptionType,
        body: Subscription
    ): Response<Subscription, ErrorResponse> {
        return suspendResponse {
            NetworkManager.enqueue(
                ServiceSupplier.recordingService.updateSubscription(
                    body.device,
                    subscriptionType,
                    body.identifier,
                    body
                )
            )
        }
    }

    // Keeps the response headers, unlike the other calls which only return the body.
    suspend fun getSubscriptionsAndRecordings(deviceId: String): Response<ResponseWithHeaders<RecordingContainer>, ErrorResponse> {
        return suspendResponse {
            NetworkManager.enqueueWithHeaders(
                ServiceSupplier.recordingService.getSubscriptionsAndRecordings(deviceId)
            )
        }
    }
}
