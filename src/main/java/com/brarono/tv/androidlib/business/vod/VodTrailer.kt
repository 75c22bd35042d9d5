/*
 * Pairs a trailer stream of an asset with the proposed price entry that listed it.
 */
package com.brarono.tv.androidlib.business.vod

import be.brarono.models.ProposedVodStreamPrice
import be.brarono.models.VodAssetStream

import java.io.Serializable

data class VodTrailer(val stream: VodAssetStream, val price: ProposedVodStreamPrice) : Serializable
