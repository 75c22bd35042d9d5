/*
 * A suspendable block that asks the streaming repository to stop the stream with the given id.
 */
package com.brarono.tv.androidlib.business.playback

import kotlinx.coroutines.CoroutineScope

internal class PlaybackHelperStopPlaybackClosure1x1(
    private val streamId: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        PlaybackHelper.streamingRepository.stopStream(streamId)
    }
}
