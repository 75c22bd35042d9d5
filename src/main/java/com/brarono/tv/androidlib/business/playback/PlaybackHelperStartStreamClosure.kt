/*
 * Runs once a manifest arrives for a started stream. It stores the manifest on the current
 * playback info and starts the watchlist and playing timers; for linear playback it also refreshes
 * the show info and schedules currently-playing updates. It then records the bookmark offset, arms
 * the linear restart before keep-alive failure on Android TV OTT or set-top builds, and finally
 * notifies the activity with the action.
 */
package com.brarono.tv.androidlib.business.playback

import be.brarono.models.StreamAssetResponse
import be.brarono.models.StreamManifestResponse

import com.brarono.tv.androidlib.business.playback.playbackinfo.LinearPlaybackInfo
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.util.extensions.orZero
import com.brarono.tv.androidlib.util.extensions.toDurationMs
import com.brarono.tv.util.log.Log

internal class PlaybackHelperStartStreamClosure(
    private val asset: StreamAssetResponse?,
    private val action: AssetAction?
) : (StreamManifestResponse) -> Unit {

    override fun invoke(manifest: StreamManifestResponse) {
        PlaybackHelper.currentPlaybackInfo?.manifest = manifest

        PlaybackHelper.startWatchlistTimer()
        PlaybackHelper.startPlayingTimer()

        if (PlaybackHelper.currentPlaybackInfo is LinearPlaybackInfo) {
            PlaybackHelper.updateShowInfo()
            PlaybackHelper.startUpdateCurrentlyPlayingTimer()
        }

        // A null asset or offset becomes zero before it is converted to milliseconds.
        PlaybackHelper.bookmarkOffset = asset?.bookmarkOffset.orZero().toDurationMs()

        Log.d("currentStream", "start stream: ${PlaybackHelper.mCurrentStream?.sid}")

        if (EnvironmentConfig.isAndroidTvOttOrStb) {
            PlaybackHelper.restartLinearBeforeKeepAliveFailure()
        }

        PlaybackHelper.mActivity?.onStreamStarted(action)
    }
}
