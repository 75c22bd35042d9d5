/*
 * Lists the playback states delivered to listeners registered through onPlayerStateEvent.
 */
package com.brarono.andrometv.player.surface.base.simpleplayer

enum class PlayerStateEvent { IDLE, PREPARING, BUFFERING, PAUSING, PLAYING, FINISHED }
