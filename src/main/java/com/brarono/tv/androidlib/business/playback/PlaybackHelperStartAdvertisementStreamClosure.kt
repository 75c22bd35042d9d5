/*
 * Manifest callback that starts an advertisement: it records the ad start time, stores the
 * manifest on the current playback info, and then starts the stream with the advertisement's
 * action.
 */
package com.brarono.tv.androidlib.business.playback

import be.brarono.models.StreamManifestResponse
import com.brarono.tv.androidlib.business.playback.playbackinfo.AdvertisementPlaybackInfo
import com.brarono.tv.androidlib.data.advertisement.AdvertisementResponse

internal class PlaybackHelperStartAdvertisementStreamClosure(private val advertisement: AdvertisementResponse): (StreamManifestResponse) -> Unit {
    override fun invoke(manifest: StreamManifestResponse) {
        (PlaybackHelper.currentPlaybackInfo as AdvertisementPlaybackInfo).advertisementStartTime = System.currentTimeMillis()
        PlaybackHelper.currentPlaybackInfo?.manifest = manifest
        PlaybackHelper.startStream(null, advertisement.action)
    }
}
