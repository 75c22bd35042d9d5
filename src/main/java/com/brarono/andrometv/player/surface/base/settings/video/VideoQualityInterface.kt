/*
 * Describes a selectable video quality by bitrate, track index, display name and optional height.
 */
package com.brarono.andrometv.player.surface.base.settings.video

interface VideoQualityInterface {
    val bitrate: Int
    val trackIndex: Int
    val displayName: String
    val height: Int?
}
