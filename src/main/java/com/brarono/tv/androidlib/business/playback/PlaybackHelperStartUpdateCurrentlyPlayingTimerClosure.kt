/*
 * A timer task that requests the current schedule while playback is live and otherwise calls
 * stopUpdateCurrentlyPlayingTimer.
 */
package com.brarono.tv.androidlib.business.playback

import com.brarono.tv.androidlib.business.playback.playbackinfo.LivePlaybackInfo
import com.brarono.tv.util.log.Log

import java.util.Calendar
import java.util.TimerTask

class PlaybackHelperStartUpdateCurrentlyPlayingTimerClosure(private val calendar: Calendar) : TimerTask() {

    override fun run() {
        // The calendar is used only in this log line, to compare the planned run time with the
        // actual one.
        Log.d(PlaybackHelper.TAG, "Update timer that was scheduled to run at ${calendar.time} is being run now (${Calendar.getInstance().time})")
        when (val playbackInfo = PlaybackHelper.currentPlaybackInfo) {
            is LivePlaybackInfo -> PlaybackHelper.requestCurrentSchedule(playbackInfo)
            else -> PlaybackHelper.stopUpdateCurrentlyPlayingTimer()
        }
    }
}
