package com.brarono.tv.androidlib.business.playback

import be.brarono.models.StreamType
import java.io.Serializable

/**
 * The stream the backend proposed to play next (its resource, quote and type), used instead of the
 * stream found from the asset's prices.
 */
data class AutoPlayInfo(
    val resourceId: String,
    val quoteId: String?,
    val streamType: StreamType
) : Serializable
