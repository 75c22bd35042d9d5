/*
 * Looks up the program for live playback and stores it on the playback info. Nothing changes if
 * playback is not live or no program is found.
 */
package com.brarono.tv.androidlib.business.playback

import com.brarono.tv.androidlib.business.playback.playbackinfo.LivePlaybackInfo

import kotlinx.coroutines.CoroutineScope

internal class PlaybackHelperUpdateShowInfoClosure() : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val livePlaybackInfo = PlaybackHelper.currentPlaybackInfo as? LivePlaybackInfo ?: return
        livePlaybackInfo.programInfo = PlaybackHelper.getLiveProgram(livePlaybackInfo) ?: return
    }
}
