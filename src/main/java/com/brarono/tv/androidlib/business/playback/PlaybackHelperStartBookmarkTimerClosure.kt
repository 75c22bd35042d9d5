/*
 * On each run, stores a bookmark using the attached activity's position and duration.
 */
package com.brarono.tv.androidlib.business.playback

import java.util.TimerTask

class PlaybackHelperStartBookmarkTimerClosure: TimerTask() {
    override fun run() {
        // Runs are skipped while no activity is attached.
        if (PlaybackHelper.mActivity != null) {
            PlaybackHelper.storeBookmark(PlaybackHelper.mActivity?.position, PlaybackHelper.mActivity?.duration)
        }
    }
}
