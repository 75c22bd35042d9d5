/*
 * Classifies a possibly null stream as full or trailer by delegating its stream type to the
 * type-level checks, so a null stream gives false.
 */
package com.brarono.tv.androidlib.data.vod

import be.brarono.models.VodAssetStream

fun VodAssetStream?.isFullStreamType(): Boolean = this?.streamType.isFullStreamType()

fun VodAssetStream?.isTrailerStreamType(): Boolean = this?.streamType.isTrailerStreamType()
