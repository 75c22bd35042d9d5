/*
 * Starts a fresh stream on the main stream group as a suspendable block taking a coroutine scope.
 * On success it records the stream in PlaybackHelper's shared state, then starts the keep-alive,
 * still-watching and advertisement checks. An error goes to the current activity's error handler,
 * and any other response type is ignored.
 */
package com.brarono.tv.androidlib.business.playback

import be.brarono.models.StreamGroupType
import be.brarono.models.StreamType

import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.streaming.StreamingRepository

import kotlinx.coroutines.CoroutineScope

internal class PlaybackHelperStartNewStreamClosure(
    private val streamType: StreamType,
    private val resourceId: String,
    private val purchaseId: String?,
    private val shouldResetStillWatchingTimer: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The request is never reserved, and it carries the resume-from-live flag as it stands
        // before this call.
        val streamAssetRequestBody = StreamingRepository.createStreamAssetRequest(
            streamType = streamType,
            reserve = false,
            resourceId = resourceId,
            purchaseId = purchaseId,
            resumeFromLive = PlaybackHelper.mResumeFromLive
        )

        // Resuming from live only applies to the request that was just built
        if (PlaybackHelper.mResumeFromLive) {
            // The flag is cleared before the network call, so it is used up even when starting the
            // stream fails.
            PlaybackHelper.mResumeFromLive = false
        }
        when (
            val newStreamResponse = PlaybackHelper.streamingRepository.startStream(
                group = StreamGroupType.MAIN,
                asset = streamAssetRequestBody
            )
        ) {
            is Response.Success -> {
                PlaybackHelper.mCurrentStream = newStreamResponse.data
                // The refresh time is the stream lifetime scaled by the fraction; with made-up
                // numbers, a lifetime of 600 and a fraction of 0.5 would give 300.
                PlaybackHelper.mStreamRefreshTime =
                    newStreamResponse.data.lifetime * PlaybackHelper.RESTART_LINEAR_STREAM_FRACTION

                // These calls come after mCurrentStream is assigned, so it already holds the new
                // stream when they run.
                PlaybackHelper.startKeepAliveChecks()
                PlaybackHelper.startStillWatchingTimer(shouldResetStillWatchingTimer)
                PlaybackHelper.checkForAdvertisements()
            }
            is Response.Error -> PlaybackHelper.mActivity?.onError(newStreamResponse.error)
            else -> {
                // Do nothing for other types
            }
        }
    }
}
