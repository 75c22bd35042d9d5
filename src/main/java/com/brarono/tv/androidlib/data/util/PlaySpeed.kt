/*
 * Playback speed settings: PAUSE plus forward and rewind pairs, each carrying a string identical
 * to its constant name.
 */
package com.brarono.tv.androidlib.data.util

enum class PlaySpeed(val value: String) {
    PAUSE("PAUSE"),
    FWD_PLAY("FWD_PLAY"),
    REW_PLAY("REW_PLAY"),
    FWD_PLAY_2("FWD_PLAY_2"),
    REW_PLAY_2("REW_PLAY_2"),
    FWD_PLAY_6("FWD_PLAY_6"),
    REW_PLAY_6("REW_PLAY_6"),
    FWD_PLAY_24("FWD_PLAY_24"),
    REW_PLAY_24("REW_PLAY_24"),
    FWD_PLAY_64("FWD_PLAY_64"),
    REW_PLAY_64("REW_PLAY_64")
}
