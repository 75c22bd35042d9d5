/*
 * Checks a possibly null stream type against FULL or TRAILER; the elvis fallback makes a null type
 * return false.
 */
package com.brarono.tv.androidlib.data.vod

import be.brarono.models.VodAssetStreamType

fun VodAssetStreamType?.isFullStreamType(): Boolean = this?.equals(VodAssetStreamType.FULL) ?: false

fun VodAssetStreamType?.isTrailerStreamType(): Boolean =
    this?.equals(VodAssetStreamType.TRAILER) ?: false
