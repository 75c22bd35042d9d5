package com.brarono.tv.androidlib.business.playback

import com.brarono.tv.androidlib.core.util.ErrorResponse

/**
 * The next asset could not be fetched for the asset [currentAssetId].
 */
data class FailedAutoplayAsset(
    val error: ErrorResponse,
    val currentAssetId: String
)
