/*
 * Reports whether the current Cast media is a linear stream that cannot be paused, so that both
 * custom controllers can swap their play/pause icon for a stop icon.
 */
package brarono.be.nebula.ui.chromecast

import brarono.be.nebula.ui.BraronoTvActivity

import be.brarono.models.StreamType

import com.google.android.gms.cast.MediaStatus

class ChromecastHelper {
    companion object {
        fun isStreamLinearAndPauseDisabled(): Boolean {
            val castSession = BraronoTvActivity.getCastSession()
            val remoteMediaClient = castSession?.remoteMediaClient
            val streamType = remoteMediaClient?.mediaInfo?.customData?.opt("streamType")

            // A null anywhere in the chain makes the right side null, and null == false is false,
            // so a missing session or status yields false.
            if (streamType == StreamType.LINEAR.value && remoteMediaClient?.mediaStatus?.isMediaCommandSupported(
                    MediaStatus.COMMAND_PAUSE) == false
            ) {
                return true
            }

            return false
        }
    }
}
