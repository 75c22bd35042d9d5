/*
 * Callback that puts a newly fetched manifest on the current playback info and then runs
 * completion, but only while the stream and manifest it was requested for are still current.
 */
package com.brarono.tv.androidlib.business.playback

import be.brarono.models.StreamManifestResponse
import com.brarono.tv.util.log.Log

internal class PlaybackHelperReinitializeManifestClosure(private val streamId: String?, private val manifestId: String?, private val completion: () -> Unit): (StreamManifestResponse) -> Unit {
    override fun invoke(manifest: StreamManifestResponse) {
        val currentSid = PlaybackHelper.mCurrentStream?.sid
        val currentManifestId = PlaybackHelper.getCurrentManifestId()

        // The ids were captured when the request was made, so a mismatch means the content changed
        // meanwhile; the manifest is dropped and completion is not called.
        if (streamId != currentSid || manifestId != currentManifestId) {
            Log.d(PlaybackHelper.TAG, "reinitializeManifest: content change")
            return
        }

        Log.d(PlaybackHelper.TAG, "reinitializeManifest: update manifest")
        PlaybackHelper.currentPlaybackInfo?.manifest = manifest
        completion()
    }
}
