/*
 * Wraps an SDK AudioTrack as an AudioTrackInterface and reads language, label, channel count and
 * bitrate from it on each access. Both equality and hashCode delegate to the wrapped track, so two
 * wrappers of equal tracks match in sets and maps.
 */
package com.brarono.andrometv.player.surface.branovex.settings

import com.brarono.andrometv.player.surface.base.settings.audio.AudioTrackInterface
import com.branovex.android.player.models.AudioTrack

internal class BranoVexAudioTrack(val audioTrack: AudioTrack) : AudioTrackInterface {
    override val language: String get() = audioTrack.language

    override val label: String get() = audioTrack.label

    override val audioChannels: Int get() = audioTrack.audioChannels

    override val bitrate: Int get() = audioTrack.bitrate

    override fun equals(other: Any?): Boolean {
        return if (other is BranoVexAudioTrack) {
            this.audioTrack == other.audioTrack
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return audioTrack.hashCode()
    }
}
