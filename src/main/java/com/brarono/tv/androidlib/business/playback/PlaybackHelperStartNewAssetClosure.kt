/*
 * Requests a new asset for an existing stream, building the request from the stream type,
 * resource, purchase and resume-from-live flag. On success it stores the asset on the current
 * stream, sets the refresh time from the session lifetime, starts the still-watching timer and
 * checks for advertisements. On failure the error goes to the attached activity.
 */
package com.brarono.tv.androidlib.business.playback

import be.brarono.models.StreamType
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.streaming.StreamingRepository
import kotlinx.coroutines.CoroutineScope

internal class PlaybackHelperStartNewAssetClosure(
    private val streamType: StreamType,
    private val resourceId: String,
    private val purchaseId: String?,
    private val streamId: String,
    private val resetStillWatchingTimer: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val assetRequest = StreamingRepository.Companion.createStreamAssetRequest(streamType, false, resourceId, purchaseId, PlaybackHelper.mResumeFromLive)

        // The flag is used once: it is read into the request and then cleared, so later asset
        // requests do not resume from live.
        if (PlaybackHelper.mResumeFromLive) {
            PlaybackHelper.mResumeFromLive = false
        }

        when (val response = PlaybackHelper.streamingRepository.getAsset(streamId, assetRequest)) {
            is Response.Success -> {
                // copy keeps the stream's other fields; if there is no current stream, it stays
                // null.
                PlaybackHelper.mCurrentStream = PlaybackHelper.mCurrentStream?.copy(asset = response.data)
                // A missing session lifetime gives a refresh time of zero; otherwise the lifetime
                // is scaled by RESTART_LINEAR_STREAM_FRACTION.
                PlaybackHelper.mStreamRefreshTime = (response.data.sessionLifetime ?: 0) * PlaybackHelper.RESTART_LINEAR_STREAM_FRACTION
                PlaybackHelper.startStillWatchingTimer(resetStillWatchingTimer)
                PlaybackHelper.checkForAdvertisements()
            }
            is Response.Error -> {
                PlaybackHelper.mActivity?.onError(response.error)
            }
        }
    }
}
