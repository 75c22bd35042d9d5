/*
 * Holds a scan's progress and its TV and radio channel counts. numChannels is their sum, so 12 TV
 * and 3 radio give 15.
 */
package com.brarono.tv.androidlib.business.dvbc

data class DvbcScanProgress(
    val progress: Int = 0,
    val numTvChannels: Int = 0,
    val numRadioChannels: Int = 0
) {
    val numChannels: Int
        get() = numTvChannels + numRadioChannels

    companion object {
        val TAG = DvbcScanProgress::class.java.simpleName
    }
}
