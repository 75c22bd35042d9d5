/*
 * Wraps an SDK VideoTrackQuality as a VideoQualityInterface and reads height, bitrate and
 * trackIndex from it on each access.
 */
package com.brarono.andrometv.player.surface.branovex.settings

import com.brarono.andrometv.player.surface.base.settings.video.VideoQualityInterface
import com.branovex.android.player.models.VideoTrackQuality

internal class BranoVexVideoQuality(
    val videoQuality: VideoTrackQuality
) : VideoQualityInterface {
    override val height: Int? get() = videoQuality.height

    /**
     * The display name is the height as text; for example, 1080 becomes "1080".
     */
    override val displayName get() = videoQuality.height.toString()

    override val bitrate get() = videoQuality.bitrate

    override val trackIndex get() = videoQuality.trackIndex

    /**
     * Two qualities are equal when both height and bitrate match, even if their trackIndex
     * differs; any object of another type gives false.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? BranoVexVideoQuality)?.let { quality ->
            quality.videoQuality.height == videoQuality.height &&
                    quality.videoQuality.bitrate == videoQuality.bitrate
        } ?: false
    }
}
