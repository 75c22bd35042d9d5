/*
 * Shorthand checks for whether a StreamType is exactly TVOD, SVOD or FVOD.
 */
package com.brarono.tv.androidlib.data.common

import be.brarono.models.StreamType

val StreamType.isTVOD: Boolean
    get() = this == StreamType.TVOD

val StreamType.isSVOD: Boolean
    get() = this == StreamType.SVOD

val StreamType.isFVOD: Boolean
    get() = this == StreamType.FVOD
