/*
 * Playback states whose toString yields the lowercase form, playing or paused.
 */
package com.brarono.tv.androidlib.data.player

enum class PlayerState(val value: String) {
    PLAYING("playing"),
    PAUSED("paused");

    override fun toString() = value
}
