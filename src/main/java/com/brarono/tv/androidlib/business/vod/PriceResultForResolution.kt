/*
 * Pairs a stream type with its proposed VOD price, which may be absent.
 */
package com.brarono.tv.androidlib.business.vod

import be.brarono.models.ProposedVodStreamPrice
import be.brarono.models.StreamType

data class PriceResultForResolution(
    val type: StreamType,
    val proposedPrice: ProposedVodStreamPrice?
)
