/*
 * Wraps the remote recording API with logging, a per-device cache and change notifications.
 * Mutating calls hit the remote data source, log the outcome through LogRecording (passing the
 * error or null), then clear RecordingManager's cache for the affected device and post
 * RecordingsChanged on the default EventBus so listeners reload. Reads check that cache first; a
 * cache miss fetches, sorts and stores the list with its Etag. getRecordingsForAllDevices picks
 * the STBs to query from STBManager, and it fails early when there are none.
 */
package com.brarono.tv.androidlib.repository.recording

import be.brarono.models.Recording
import be.brarono.models.RecordingOptions
import be.brarono.models.RecordingState
import be.brarono.models.Subscription
import be.brarono.models.SubscriptionContainer
import be.brarono.models.SubscriptionType

import com.brarono.tv.androidlib.business.recordings.RecordingManager
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.log.modules.LogRecording
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.comparator.RecordingComparator
import com.brarono.tv.androidlib.data.asset.RecordingChangedType
import com.brarono.tv.androidlib.data.recording.RecordingGroup
import com.brarono.tv.androidlib.data.recording.RecordingList
import com.brarono.tv.androidlib.data.recording.toRecordingList
import com.brarono.tv.androidlib.data.stb.STB
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.datasource.recording.RecordingRemoteDataSource
import com.brarono.tv.androidlib.event.recordings.RecordingsChanged
import com.brarono.tv.util.assertInDebug

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.supervisorScope

import org.greenrobot.eventbus.EventBus

internal class RecordingRepositoryImpl : RecordingRepository {

    /**
     * Every remote call of this repository goes through this one instance, which is built with
     * Dispatchers.IO.
     */
    private val remoteDataSource = RecordingRemoteDataSource(Dispatchers.IO)
    override suspend fun createSubscription(
        deviceId: String,
        subscriptionType: SubscriptionType,
        assetId: String,
        channelId: String,
        recordingOptions: RecordingOptions,
        logTitle: String,
        logRecordingType: String,
    ): Response<SubscriptionContainer, ErrorResponse> {
        val createSubscriptionResponse = remoteDataSource.createSubscription(
            deviceId,
            subscriptionType,
            assetId,
            channelId,
            recordingOptions,
        )

        // The attempt is logged whether or not the remote call succeeded, because getErrorOrNull
        // yields the error only on failure.
        LogRecording.planRecording(
            assetId,
            subscriptionType,
            logTitle,
            channelId,
            deviceId,
            recordingOptions.beginBuffer,
            recordingOptions.endBuffer,
            recordingOptions.deleteProtected,
            logRecordingType,
            createSubscriptionResponse.getErrorOrNull(),
        )

        // Cache and listeners are touched only on success; a failed create leaves the cached list
        // as it was.
        if (createSubscriptionResponse is Response.Success) {
            RecordingManager.clearCache(deviceId)
            EventBus.getDefault().post(RecordingsChanged(deviceId, RecordingChangedType.ADD))
        }

        return createSubscriptionResponse
    }

    override suspend fun updateRecording(
        deviceId: String,
        recordingGroup: RecordingGroup,
        logTitle: String,
    ): Response<Recording, ErrorResponse> {
        val updateRecordingResponse = remoteDataSource.updateRecording(
            deviceId = deviceId,
            recordingId = recordingGroup.recording.identifier,
            body = recordingGroup.recording,
        )

        // Passing the group and null as subscription marks this log entry as a change to a single
        // recording.
        LogRecording.changeRecording(recordingGroup, null, updateRecordingResponse.getErrorOrNull(), logTitle)

        if (updateRecordingResponse is Response.Success) {
            // Cache and event use the recording's own device; the deviceId parameter reaches only
            // the remote call.
            RecordingManager.clearCache(recordingGroup.recording.device)
            EventBus.getDefault().post(RecordingsChanged(recordingGroup.recording.device, RecordingChangedType.EDIT))
        }

        return updateRecordingResponse
    }

    override suspend fun updateSubscription(
        deviceId: String,
        subscriptionType: SubscriptionType,
        body: Subscription,
        logTitle: String
    ): Response<Subscription, ErrorResponse> {
        // The caller's device and the subscription's device are expected to match, but the code
        // below still handles a mismatch.
        assertInDebug(deviceId == body.device)

        val updateSubscriptionResponse = remoteDataSource.updateSubscription(
            subscriptionType,
            body,
        )

        LogRecording.changeRecording(null, body, updateSubscriptionResponse.getErrorOrNull(), logTitle)

        if (updateSubscriptionResponse is Response.Success) {
            RecordingManager.clearCache(deviceId)
            // On a mismatch both devices' caches are cleared, while the event names only
            // body.device.
            if (deviceId != body.device) {
                RecordingManager.clearCache(body.device)
            }
            EventBus.getDefault().post(RecordingsChanged(body.device, RecordingChangedType.EDIT))
        }

        return updateSubscriptionResponse
    }

    override suspend fun getRecordingsForAllDevices(): Response<RecordingList, RecordingRepository.Companion.GetAllRecordingsError> {
        val requestingStbs = getRequestingStbs()
        // With no STB to ask, the error is returned before any coroutine is started.
        if (requestingStbs.isEmpty()) {
            return Response.Error(RecordingRepository.Companion.GetAllRecordingsError.NoStbsError)
        }

        // supervisorScope keeps one failing child coroutine from cancelling its siblings or this
        // scope.
        return supervisorScope(
            RecordingRepositoryImplGetRecordingsForAllDevicesClosure2(requestingStbs, this@RecordingRepositoryImpl)
        )
    }

    override suspend fun getRecordingsForDevice(deviceId: String): Response<RecordingList, ErrorResponse> {
        // The cached list is read first but used only if areRecordingsCached also holds; a null
        // list falls through to a fresh request.
        val cachedAndFilteredRecordingList = RecordingManager.getCachedAndFilteredRecordingList(deviceId)
        if (areRecordingsCached(deviceId) && cachedAndFilteredRecordingList != null) {
            return Response.Success(cachedAndFilteredRecordingList)
        }

        val requestRecordingResult = remoteDataSource.getSubscriptionsAndRecordings(deviceId)
        return when (requestRecordingResult) {
            is Response.Error -> {
                // The failure is recorded in the cache for this device before the result is
                // shaped.
                RecordingManager.setCacheError(deviceId)
                if (UserPreferences.sessionId != null) {
                    // only return the error if the user is logged in
                    Response.Error(requestRecordingResult.error)
                } else {
                    // Logged-out users get an empty list instead of an error.
                    Response.Success(RecordingList())
                }
            }

            is Response.Success -> {
                // The Etag response header is stored alongside the list and is null when the
                // header is absent.
                val etag = requestRecordingResult.data.headers["Etag"]
                val converted = requestRecordingResult.data.data.toRecordingList()
                    .also {
                        // Sorting before setCacheSuccess means the cache keeps the list in
                        // comparator order.
                        it.recordings = it.recordings.sortedWith(RecordingComparator.RecordingRecentToPastPlannedEnd())
                    }

                RecordingManager.setCacheSuccess(deviceId, converted, etag)

                // Adult filtering runs only after the list has been handed to the cache.
                converted.filterAdultIfNeeded()

                Response.Success(converted)
            }
        }
    }

    override suspend fun deleteRecording(
        recordingGroup: RecordingGroup,
        clearCache: Boolean,
        logTitle: String,
    ): Response<Recording, ErrorResponse> {
        val recording = recordingGroup.recording
        val deleteRecordingResult = remoteDataSource.deleteRecording(
            deviceId = recording.device,
            recordingId = recording.identifier,
        )

        LogRecording.deleteRecording(
            recordingGroup,
            recording.device,
            recording.channel,
            deleteRecordingResult.getErrorOrNull(),
            logTitle,
        )

        // This hangs on the flag alone, not on the result: with true the cache is cleared and
        // DELETE posted even after a failed delete, and with false neither happens here, even on
        // success.
        if (clearCache) {
            RecordingManager.clearCache(recording.device)
            EventBus.getDefault().post(RecordingsChanged(recording.device, RecordingChangedType.DELETE))
        }

        return deleteRecordingResult
    }

    override suspend fun deleteRecordings(
        deviceId: String,
        programIds: List<String>,
        seasonIds: List<String>,
        seriesIds: List<String>,
        channelIds: List<String>
    ): Response<List<Recording>, ErrorResponse> {
        // Only recordings in the RECORDING or RECORDED states are covered by this bulk request.
        val deleteRecordings = remoteDataSource.deleteRecordings(
            deviceId,
            listOf(RecordingState.RECORDING, RecordingState.RECORDED),
            programIds,
            seasonIds,
            seriesIds,
            channelIds,
        )

        if (deleteRecordings is Response.Success) {
            RecordingManager.clearCache(deviceId)
            // This event carries no change type, unlike the single-item operations.
            EventBus.getDefault().post(RecordingsChanged(deviceId))
        }

        return deleteRecordings
    }

    override suspend fun deleteSubscription(
        deviceId: String,
        subscriptionType: SubscriptionType,
        assetId: String,
        channelId: String,
        logTitle: String,
    ): Response<SubscriptionContainer, ErrorResponse> {
        // The result is logged and returned unchanged; only success triggers the cache clear and
        // the CANCEL event.
        val deleteSubscriptionResult = remoteDataSource.deleteSubscription(deviceId, subscriptionType, assetId, channelId)

        LogRecording.deleteSubscription(
            deviceId,
            channelId,
            logTitle,
            assetId,
            subscriptionType,
            deleteSubscriptionResult.getErrorOrNull(),
        )

        if (deleteSubscriptionResult is Response.Success) {
            RecordingManager.clearCache(deviceId)
            EventBus.getDefault().post(RecordingsChanged(deviceId, RecordingChangedType.CANCEL))
        }

        return deleteSubscriptionResult
    }

    companion object {

        private fun getRequestingStbs(): List<STB> {
            val allRecordingSTBs = STBManager.allRecordingSTBs

            // On Android TV OTT or STB builds only npvrstb is queried; if it is null the list is
            // empty and getRecordingsForAllDevices returns NoStbsError.
            return if (EnvironmentConfig.isAndroidTvOttOrStb) {
                listOfNotNull(STBManager.npvrstb)
            } else {
                allRecordingSTBs
            }
        }

        // cached when this device is cached, or when every recording STB is cached
        private fun areRecordingsCached(deviceId: String): Boolean {
            return if (RecordingManager.isCachedForDevice(deviceId)) {
                true
            } else {
                // firstOrNull finds the first recording STB that is not cached, so with A cached
                // and B not cached the result is false; with no recording STBs at all, nothing is
                // found and the result is true.
                STBManager.allRecordingSTBs.firstOrNull { stb -> !RecordingManager.isCachedForDevice(stb.id) } == null
            }
        }
    }
}
