package com.brarono.tv.androidlib.business.playback

/**
 * How the next asset starts when the current one ends: by itself after the count-down, on the
 * user's request, or not at all.
 */
enum class AutoplayMode {
    /**
     * Adding or reordering constants shifts their ordinals and their compareTo order.
     */
    NO_AUTOPLAY,
    AUTOMATIC,
    MANUAL
}
