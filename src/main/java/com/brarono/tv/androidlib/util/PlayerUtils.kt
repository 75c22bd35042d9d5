package com.brarono.tv.androidlib.util

object PlayerUtils {
    /**
     * Disables the audio track.
     */
    const val PREF_NO_AUDIO = "none"

    /**
     * Disables the subtitles.
     */
    const val PREF_NO_SUBS = "none"

    /**
     * No type is declared, so it is inferred as Nothing? and is always null.
     */
    val PREF_NO_SUBS_TRACK_ID = null
}
