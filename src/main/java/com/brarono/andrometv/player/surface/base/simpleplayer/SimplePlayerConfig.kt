/*
 * Holds the options passed to SimplePlayerInterface.open, and every field has a default, so
 * callers set only what they need.
 */
package com.brarono.andrometv.player.surface.base.simpleplayer

data class SimplePlayerConfig(
    val volume: Double = 1.0,
    val autoPlay: Boolean = true,
    val positionMs: Long = 0L,
    val takesAudioFocus: Boolean = false,
    val adaptiveQuality: Boolean = true,
    val crop: Boolean = false
)
