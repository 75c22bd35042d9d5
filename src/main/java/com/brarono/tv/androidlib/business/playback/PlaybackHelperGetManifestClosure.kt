/*
 * Fetches the manifest for a stream and passes it to the onSuccess callback. On failure, an
 * advertisement error is logged and playback moves to the next stream. Any other error goes to the
 * attached activity. It runs as a suspend function given a coroutine scope.
 */
package com.brarono.tv.androidlib.business.playback

import be.brarono.models.StreamManifestResponse
import com.brarono.tv.androidlib.business.playback.playbackinfo.AdvertisementPlaybackInfo
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.util.assertNotNull
import kotlinx.coroutines.CoroutineScope

internal class PlaybackHelperGetManifestClosure(
    private val unsafeStreamId: String?,
    private val unsafeManifestId: String?,
    private val onSuccess: (StreamManifestResponse) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If assertNotNull yields null for either id, the call ends with no request and no
        // callback.
        val streamId = assertNotNull(unsafeStreamId) ?: return
        val manifestId = assertNotNull(unsafeManifestId) ?: return

        when (val response = PlaybackHelper.streamingRepository.getManifest(streamId, manifestId)) {
            is Response.Success -> onSuccess(response.data)
            is Response.Error -> {
                // The type is read from the shared current playback info when the error comes
                // back, so an advertisement failure skips ahead and is not shown to the activity.
                if (PlaybackHelper.currentPlaybackInfo is AdvertisementPlaybackInfo) {
                    PlaybackHelper.logAdvertisementError(response.error)
                    PlaybackHelper.startNextStream()
                } else {
                    // With no activity attached, the error goes nowhere.
                    PlaybackHelper.mActivity?.onError(response.error)
                }
            }
        }
    }
}
