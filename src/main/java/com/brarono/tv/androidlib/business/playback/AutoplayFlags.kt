package com.brarono.tv.androidlib.business.playback

/**
 * Whether autoplay is enabled for EPG content (replay, recordings) and for VOD.
 */
class AutoplayFlags(autoplayEpg: Boolean, autoplayVod: Boolean) {
    val epgAutoplayEnabled: Boolean = autoplayEpg
    val vodAutoplayEnabled: Boolean = autoplayVod
}
