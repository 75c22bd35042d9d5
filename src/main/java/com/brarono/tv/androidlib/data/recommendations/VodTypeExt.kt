/*
 * Maps AssetType.VOD to VodType.ASSET and every other asset type to VodType.SERIES.
 */
package com.brarono.tv.androidlib.data.recommendations

import be.brarono.models.AssetType
import be.brarono.models.VodType

fun VodType.Companion.fromAssetType(assetType: AssetType) = if (assetType == AssetType.VOD) VodType.ASSET else VodType.SERIES
