/*
 * Mutable result with a replay-rights flag, defaulting to false, plus error text.
 */
package com.brarono.tv.androidlib.data.util

class PlaybackRightsResults {
    var hasReplayPlaybackRights: Boolean = false
    var errorMessage: String = ""
    var errorTitle : String = ""
}
