/*
 * A contract the playback screen implements so that playback logic can read its display, duration
 * and position and call back with errors, stream start or stop, and prompts.
 */
package com.brarono.tv.androidlib.business.playback

import android.view.Display
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.asset.AssetAction
import java.time.Duration

interface PlaybackActivity {

    val displayInstance: Display
    val duration: Duration
    /**
     * Nullable, so callers must handle an unknown position.
     */
    val position: Long?

    fun onError(response: ErrorResponse)
    fun onStreamStarted(action: AssetAction?)
    fun onStreamStopped()
    fun showStillWatchingDialog()
    fun stopPlayer(clearPlaybackInfo: Boolean)
    fun videoInfoUpdated()
}
