/*
 * Pairs a video playback position with a system timestamp.
 */
package com.brarono.andrometv.view.page.page.banner

data class CmsBannerVideoPosition(
    val videoPosition: Long,
    val systemTimestamp: Long,
)
