/*
 * Loads everything needed to show one series and hands it back as a single Series. get() first
 * fetches the series info and all channel rights at the same time on the main scope. It then loads
 * recordings, and optionally the next episode to watch, before building the Series from whatever
 * arrived. A failure in recordings or the next episode only leaves that part null. Within this
 * code, the error listener hears only of a missing id or a failed info or rights fetch, so id()
 * must be called before get().
 */
package com.brarono.tv.androidlib.business.epg

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.business.history.LoadNextEpgEpisodeManager
import com.brarono.tv.androidlib.business.recordings.RecordingsRequest
import com.brarono.tv.androidlib.core.epg.AllChannelRightsRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.epg.SeriesInfo
import com.brarono.tv.androidlib.data.recording.RecordingList
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.data.util.awaitSuccess
import com.brarono.tv.androidlib.repository.epg.EpgRepository
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class SeriesRequest : BusinessRequest<Series>() {

    val epgRepository = EpgRepository.getInstance()
    private val requestScope = ThreadHelper.provideMainScope()
    private var mId: String? = null

    public override fun get() {
        val id = mId

        // Without an id nothing is fetched, and the error goes straight to the error listener.
        if (id == null) {
            mErrorListener.onError(ErrorResponse("No id provided"))
        } else requestScope.launch {
            // Series info and channel rights are loaded in parallel; both must succeed
            val deferredSeries = async { epgRepository.getSeriesInfo(id) }
            val deferredRights = async { AllChannelRightsRequest().execute() }
            // On Error the pair still carries both responses, so the first one holding an error
            // can be reported below.
            val responsePair = Pair(deferredSeries, deferredRights).awaitSuccess()
            when (responsePair) {
                is Response.Success -> {
                    val (seriesInfo, allChannelRights) = responsePair.data

                    val mRequest = RecordingsRequest()
                    // A successful recordings load passes the list on, while the failure listener
                    // below passes null instead, so the series is still delivered without
                    // recordings.
                    val recordingsResponse = mRequest.responseListener { getNextEpisode(seriesInfo, it, allChannelRights) }

                    recordingsResponse.failureListener(object : ErrorListener() {

                        override fun onError(error: ErrorResponse) {
                            getNextEpisode(seriesInfo, null, allChannelRights)
                        }

                    })

                    // The request starts only after both listeners are attached, so neither
                    // outcome is missed.
                    recordingsResponse.get()
                }
                is Response.Error -> {
                    // Prefers the series-info error, then the rights error, and falls back to a
                    // default ErrorResponse when neither carries one.
                    val error = responsePair.error.first.getErrorOrNull()
                            ?: responsePair.error.second.getErrorOrNull()
                            ?: ErrorResponse()
                    mErrorListener.onError(error)
                }
            }
        }
    }

    private fun getNextEpisode(seriesInfo: SeriesInfo, recordingList: RecordingList?, channelRights: List<ChannelRightHolder>) {
        // The next-episode lookup runs only with a session and the watch button enabled; because
        // of == true, a null setting counts as disabled.
        if (UserPreferences.sessionId != null && GlobalSettingsManager.showSeriesWatchButton == true) {
            val loadNextEpgEpisodeManager = LoadNextEpgEpisodeManager(seriesInfo)
            loadNextEpgEpisodeManager
                    .rights(channelRights)
                    .responseListener { programInfoWithSeries ->
                        val series = Series(seriesInfo, recordingList, channelRights, programInfoWithSeries)
                        mListener?.onSuccess(series)
                    }
                    .failureListener(object : ErrorListener() {
                        // If the next episode cannot be loaded, the series is still delivered,
                        // just without a watch-now program.
                        override fun onError(error: ErrorResponse) {
                            val series = Series(seriesInfo, recordingList, channelRights, null)
                            mListener?.onSuccess(series)
                        }
                    })
                    .get()
        } else {
            // watchNowSeriesDetail keeps its default null on this path.
            val series = Series(seriesInfo, recordingList, channelRights)
            mListener?.onSuccess(series)
        }
    }

    /**
     * Returns this so the id can be set in a chain that ends with get().
     */
    fun id(id: String): SeriesRequest {
        mId = id
        return this
    }
}
