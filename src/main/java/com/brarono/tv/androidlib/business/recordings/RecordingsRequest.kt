/*
 * Loads recordings for one device, or for all devices when no device is set, in a coroutine on the
 * main scope. Before reporting success, it fills in series titles for recordings whose season is
 * not valid. Those series are looked up concurrently, each one once. Call device() before get() to
 * target a single device; errors from the per-device call are wrapped so both paths share one
 * error type and one mapping to ErrorResponse.
 */
package com.brarono.tv.androidlib.business.recordings

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.SeriesUtil
import com.brarono.tv.androidlib.data.recording.RecordingList
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.epg.EpgRepository
import com.brarono.tv.androidlib.repository.recording.RecordingRepository
import com.brarono.tv.androidlib.repository.recording.RecordingRepository.Companion.GetAllRecordingsError
import com.brarono.tv.androidlib.util.extensions.mapAsync
import com.brarono.tv.androidlib.util.thread.ThreadHelper

import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

class RecordingsRequest : BusinessRequest<RecordingList>() {
    /**
     * Null means all devices are requested.
     */
    private var deviceId: String? = null
    private val requestScope = ThreadHelper.provideMainScope()
    private val recordingRepository = RecordingRepository.getInstance()
    private val epgRepository = EpgRepository.getInstance()

    override fun get() {
        // Read into a local before launching, so a later device() call cannot change which request
        // this launch makes.
        val deviceId = this.deviceId
        requestScope.launch {
            when (val response = deviceId?.let { deviceId ->
                recordingRepository.getRecordingsForDevice(deviceId).mapError {
                    // Wrapping per-device failures as NetworkError gives both branches the
                    // GetAllRecordingsError type that toErrorResponse expects.
                    GetAllRecordingsError.NetworkError(it)
                }
            } ?: recordingRepository.getRecordingsForAllDevices()) {
                is Response.Error -> mErrorListener.onError(response.error.toErrorResponse())
                is Response.Success -> {
                    // Titles are changed in place and awaited first, so the listener receives the
                    // filled-in list.
                    updateRecordingTitles(response.data)
                    mListener?.onSuccess(response.data)
                }
            }
        }
    }

    // Fills in series and season titles for recordings that have no valid season.
    private suspend fun updateRecordingTitles(recordingList: RecordingList) = supervisorScope {
        // Only series of recordings without a valid season are queried, deduplicated so each
        // series is fetched once; failed lookups are dropped by getOrNull.
        recordingList.recordings.filter { SeriesUtil.validSeason(it.recording.seasonOrdinal).not() }
            .mapNotNull { it.recording.series }.distinct().mapAsync { series ->
                epgRepository.getSeriesInfo(series)
            }.awaitAll().mapNotNull { it.getOrNull() }.forEach { seriesInfo ->
                val seriesId = seriesInfo.detail.series.seriesId
                // A series with no seasons leaves its recordings' titles unchanged.
                if (seriesInfo.seasons.isEmpty()) return@forEach
                recordingList.recordings.forEach { recordingGroup ->
                    val recording = recordingGroup.recording
                    // Each info result applies only to recordings of its own series that still
                    // lack a valid season.
                    if (SeriesUtil.validSeason(recording.seasonOrdinal) || recording.series != seriesId) return@forEach
                    recordingGroup.title = seriesInfo.detail.series.text.title
                    // Null when no season number equals the recording's seasonOrdinal.
                    recordingGroup.fallbackSeasonTitle =
                        seriesInfo.seasons.find { it.seasonNumber == recording.seasonOrdinal }?.text?.title
                }
            }
    }

    /**
     * Returns this so it can be chained before get().
     */
    fun device(deviceId: String?) = apply {
        this.deviceId = deviceId
    }

    companion object {
        /**
         * Network errors pass through their carried ErrorResponse; the other cases get fixed error
         * codes.
         */
        private fun GetAllRecordingsError.toErrorResponse(): ErrorResponse = when (this) {
            is GetAllRecordingsError.NetworkError -> error
            is GetAllRecordingsError.CacheRetrievalFailed -> ErrorResponse("cache-retrieval-failed")
            is GetAllRecordingsError.NoStbsError -> ErrorResponse("no-stbs-error")
        }
    }
}
