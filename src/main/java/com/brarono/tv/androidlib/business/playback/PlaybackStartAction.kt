/*
 * Lists the three ways playback can start: play, pause or timeshift.
 */
package com.brarono.tv.androidlib.business.playback

enum class PlaybackStartAction {
    PLAY,
    PAUSE,
    TIMESHIFT
}
