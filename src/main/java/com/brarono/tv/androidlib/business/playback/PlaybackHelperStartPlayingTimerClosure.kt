/*
 * A timer task that logs playing through the player logger, if one is set.
 */
package com.brarono.tv.androidlib.business.playback

import java.util.TimerTask

class PlaybackHelperStartPlayingTimerClosure() : TimerTask() {

    override fun run() {
        PlaybackHelper.playerLogger?.logPlaying()
    }
}
