/*
 * Describes a subtitle track whose id, label and language may each be null.
 */
package com.brarono.andrometv.player.surface.base.settings.subtitle

interface SubtitleInterface {
    val id: String?
    val label: String?
    val language: String?
}
