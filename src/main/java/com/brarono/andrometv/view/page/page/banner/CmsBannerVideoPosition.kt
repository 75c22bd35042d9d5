package com.brarono.andrometv.view.page.page.banner

internal data class CmsBannerVideoPosition(
    val videoPosition: Long,
    val systemTimestamp: Long,
)
