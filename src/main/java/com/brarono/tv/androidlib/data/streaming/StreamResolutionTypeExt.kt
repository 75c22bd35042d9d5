/*
 * Converts a StreamResolutionType back to ResolutionType, reversing streamResolutionType, with
 * FOUR_K mapping to UHD_4K.
 */
package com.brarono.tv.androidlib.data.streaming

import be.brarono.models.ResolutionType
import be.brarono.models.StreamResolutionType

val StreamResolutionType.resolutionType get() = when (this) {
    StreamResolutionType.SD -> ResolutionType.SD
    StreamResolutionType.HD -> ResolutionType.HD
    StreamResolutionType.FOUR_K -> ResolutionType.UHD_4K
}
