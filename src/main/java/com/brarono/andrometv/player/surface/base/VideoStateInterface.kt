/*
 * Offers a read-only view of playback state: mode and permission flags, whether playback has
 * started, and whether any settings exist.
 */
package com.brarono.andrometv.player.surface.base

interface VideoStateInterface {
    val isDisplayModeChangeable: Boolean
    val isTimeShiftAllowed: Boolean
    val isPaused: Boolean
    val isTrickPlayMode: Boolean
    val isPlaying: Boolean

    fun hasStarted(): Boolean

    // Has _any_ player settings content?
    fun hasPlayerSettings(): Boolean
}
