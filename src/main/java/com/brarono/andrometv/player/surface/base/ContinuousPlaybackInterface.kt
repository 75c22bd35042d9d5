/*
 * Callback contract for starting continuous playback, optionally opening the main navigation.
 */
package com.brarono.andrometv.player.surface.base

interface ContinuousPlaybackInterface {
    fun startContinuousPlayback(openMainNavigation: Boolean)
}
