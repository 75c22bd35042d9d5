/*
 * Defines a minimal player contract: open a URI with a config, play, pause and release, and
 * register callbacks for state changes and error severities.
 */
package com.brarono.andrometv.player.surface.base.simpleplayer

interface SimplePlayerInterface {
    val playbackPositionMs: Long
    val isPlaying: Boolean

    fun open(uri: String, config: SimplePlayerConfig)
    fun play()
    fun pause()
    fun release()

    fun onPlayerStateEvent(listener: (PlayerStateEvent) -> Unit)
    fun onError(listener: (PlayerErrorSeverity) -> Unit)
}
