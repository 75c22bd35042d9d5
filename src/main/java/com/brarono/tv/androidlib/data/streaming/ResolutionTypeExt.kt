/*
 * Extension properties on ResolutionType that rank each resolution, choose its badge icon and
 * convert it to the matching StreamResolutionType.
 */
package com.brarono.tv.androidlib.data.streaming

import be.brarono.models.ResolutionType
import be.brarono.models.StreamResolutionType
import com.brarono.tv.androidlib.AssetIcon

/**
 * Ranks grow with resolution (SD 1, HD 2, UHD_4K 3), so comparing these numbers orders resolutions
 * from lowest to highest.
 */
val ResolutionType.orderedValue get() = when (this) {
    ResolutionType.SD -> 1
    ResolutionType.HD -> 2
    ResolutionType.UHD_4K -> 3
}

val ResolutionType.assetIcon get() = when (this) {
    ResolutionType.SD -> null
    ResolutionType.HD -> AssetIcon.RESOLUTION_HD
    ResolutionType.UHD_4K -> AssetIcon.RESOLUTION_4K
}

val ResolutionType.streamResolutionType get() = when (this) {
    ResolutionType.SD -> StreamResolutionType.SD
    ResolutionType.HD -> StreamResolutionType.HD
    ResolutionType.UHD_4K -> StreamResolutionType.FOUR_K
}
