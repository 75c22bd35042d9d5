/*
 * Commits a stream that was reserved earlier, using the purchase's id, as a suspendable block run
 * with a coroutine scope. On success the given stream becomes the helper's current stream and the
 * keep-alive and advertisement checks start. On error the failure is logged with the start-stream
 * originator and passed to the activity.
 */
package com.brarono.tv.androidlib.business.playback

import be.brarono.models.Purchase
import be.brarono.models.StreamAssetCommitRequestBody
import be.brarono.models.StreamStartResponse

import com.brarono.tv.androidlib.data.player.Originator
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.util.assertNotNull

import kotlinx.coroutines.CoroutineScope

internal class PlaybackHelperStartRentedStreamClosure(
    private val stream: StreamStartResponse,
    private val purchase: Purchase,
    private val helper: PlaybackHelper
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // When assertNotNull yields null, the block returns without changing any state and without
        // calling onError.
        val mid = assertNotNull(stream.asset?.mid) ?: return
        val streamRequestBody = StreamAssetCommitRequestBody(
            purchase.purchaseId
        )

        when (
            val previouslyBoughtStream = PlaybackHelper.streamingRepository.startReservedStream(
                stream.sid,
                manifestId = mid,
                body = streamRequestBody
            )
        ) {
            is Response.Success -> {
                // Unlike the new-stream path, this writes through the helper instance and leaves
                // the refresh time and the still-watching timer untouched.
                helper.mCurrentStream = stream

                PlaybackHelper.startKeepAliveChecks()
                PlaybackHelper.checkForAdvertisements()
            }
            is Response.Error -> {
                PlaybackHelper.logError(
                    originator = Originator.START_STREAM,
                    error = previouslyBoughtStream.error
                )
                PlaybackHelper.mActivity?.onError(previouslyBoughtStream.error)
            }
            else -> {
                // Do nothing for other types
            }
        }
    }
}
