/*
 * Looks up the live program for a given live playback and applies it as the current schedule, or
 * stops the currently-playing timer once playback is no longer live.
 */
package com.brarono.tv.androidlib.business.playback

import com.brarono.tv.androidlib.business.playback.playbackinfo.LivePlaybackInfo
import kotlinx.coroutines.CoroutineScope

internal class PlaybackHelperRequestCurrentScheduleClosure(private val playbackInfo: LivePlaybackInfo) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Without a schedule nothing changes, and the timer keeps running.
        val schedule = PlaybackHelper.getLiveProgram(playbackInfo) ?: return

        // The current playback info is read again after the suspending lookup, and this shadowing
        // value is the one passed on.
        when (val playbackInfo = PlaybackHelper.currentPlaybackInfo) {
            is LivePlaybackInfo -> PlaybackHelper.updateCurrentSchedule(schedule, playbackInfo)
            else -> PlaybackHelper.stopUpdateCurrentlyPlayingTimer()
        }
    }
}
