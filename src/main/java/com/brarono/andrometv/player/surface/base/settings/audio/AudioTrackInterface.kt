/*
 * Describes an audio track by label, channel count, language and bitrate.
 */
package com.brarono.andrometv.player.surface.base.settings.audio

interface AudioTrackInterface {
    val label: String
    val audioChannels: Int
    val language: String
    val bitrate: Int
}
