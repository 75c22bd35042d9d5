/*
 * Sends one keep-alive for the current stream, reporting playing or paused, and counts consecutive
 * failures in a shared AtomicReference. A success resets the count to zero. Each error is logged
 * and increments the count. When the count reaches maxFailures, or the error code says the stream
 * is gone, the keep-alive job is cancelled and a KeepAliveFailure event is posted on the default
 * EventBus.
 */
package com.brarono.tv.androidlib.business.playback

import be.brarono.models.StreamKeepAliveRequestBody
import be.brarono.models.StreamStatus
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.event.player.KeepAliveFailure
import com.brarono.tv.util.log.Log
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus

internal class PlaybackHelperStartKeepAliveTimerClosure(
    private val failures: AtomicReference<Int?>,
    private val maxFailures: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // With no current stream, nothing is sent and the counter stays as it was.
        val sid = PlaybackHelper.mCurrentStream?.sid ?: return

        // The status depends only on whether the playing timer exists.
        val status = if (PlaybackHelper.mPlayingTimer != null) StreamStatus.PLAYING else StreamStatus.PAUSED
        val request = StreamKeepAliveRequestBody(status, null)

        when (val response = PlaybackHelper.streamingRepository.updateKeepAlive(sid, request)) {
            is Response.Success -> failures.set(0)
            is Response.Error -> {
                val errorCode = response.error.errorCode
                Log.d(PlaybackHelper.TAG, "KeepAliveRequest for stream $sid failed: ${response.error.httpStatusCode} $errorCode ${response.error.errorMessage}")

                // A null count counts as zero, so the first failure sets it to 1.
                failures.set((failures.get() ?: 0) + 1)

                PlaybackHelper.logKeepAliveFailed(response.error)

                // With maxFailures 3, failures 1 and 2 keep going and the third stops. The
                // stream-gone code matches in any letter case and stops the job at once.
                if (failures.get() == maxFailures || errorCode.equals("SS_STREAM_GONE", true)) {
                    PlaybackHelper.keepAliveJob.cancel()
                    EventBus.getDefault().post(KeepAliveFailure(response.error))
                }
            }
        }
    }
}
