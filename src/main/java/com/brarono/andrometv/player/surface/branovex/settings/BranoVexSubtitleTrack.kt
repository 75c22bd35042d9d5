/*
 * Wraps an SDK SubtitleTrack as a SubtitleInterface whose nullable language, label and id are read
 * from the track on each access. Two wrappers are equal exactly when their tracks are equal, and
 * hashCode uses the track's hash to stay consistent with that.
 */
package com.brarono.andrometv.player.surface.branovex.settings

import com.brarono.andrometv.player.surface.base.settings.subtitle.SubtitleInterface
import com.branovex.android.player.models.SubtitleTrack

internal class BranoVexSubtitleTrack(val subtitleTrack: SubtitleTrack) : SubtitleInterface {
    override val language: String? get() = subtitleTrack.language

    override val label: String? get() = subtitleTrack.label

    override val id: String? get() = subtitleTrack.id

    override fun equals(other: Any?): Boolean {
        return if (other is BranoVexSubtitleTrack) {
            this.subtitleTrack == other.subtitleTrack
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return subtitleTrack.hashCode()
    }
}
