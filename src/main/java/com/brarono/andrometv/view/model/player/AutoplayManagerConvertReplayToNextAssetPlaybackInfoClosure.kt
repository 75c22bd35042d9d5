/*
 * Maps playback info to a ReplayPlaybackInfo with a safe cast, passing the result through
 * assertNotNull so a non-replay value is flagged.
 */
package com.brarono.andrometv.view.model.player

import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.ReplayPlaybackInfo
import com.brarono.tv.util.assertNotNull

internal object AutoplayManagerConvertReplayToNextAssetPlaybackInfoClosure : (PlaybackInfo) -> ReplayPlaybackInfo? {
    @Suppress("BanUncheckedThrowable")
    override fun invoke(it: PlaybackInfo) = assertNotNull(it as? ReplayPlaybackInfo)
}
