/*
 * Asks the streaming repository to stop a reserved stream, logs whether that worked, and restarts
 * playback in both cases; it runs as a suspend function given a coroutine scope and works through
 * PlaybackHelper's shared state.
 */
package com.brarono.tv.androidlib.business.playback

import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.util.log.Log
import kotlinx.coroutines.CoroutineScope

internal class PlaybackHelperCancelReservedStreamClosure(private val streamId: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (val response = PlaybackHelper.streamingRepository.stopStream(streamId)) {
            is Response.Success -> {
                Log.d(PlaybackHelper.TAG, "Canceled reserved stream with id $streamId")
                PlaybackHelper.restartPlayback()
            }
            is Response.Error -> {
                val error = response.error
                Log.d(PlaybackHelper.TAG, "Failed to cancel reserved stream with id $streamId: ${error.httpStatusCode} ${error.errorCode} ${error.errorMessage}")
                // Playback restarts here too, so a failed cancel still leads to a restart and is
                // only logged.
                PlaybackHelper.restartPlayback()
            }
        }
    }
}
