/*
 * Extension properties saying whether an asset type may be bookmarked (PROGRAM, VOD) or favorited
 * (those plus SERIES and CHANNEL). Java sees them in AssetTypeExtKt.
 */
@file:JvmName("AssetTypeExtKt")

package com.brarono.tv.androidlib.data.asset

import be.brarono.models.AssetType

private val allowedBookmarkTypes = listOf(AssetType.PROGRAM, AssetType.VOD)

val AssetType.isAllowedBookmarkType: Boolean
    get() = this in allowedBookmarkTypes

private val allowedFavoriteTypes = listOf(AssetType.PROGRAM, AssetType.SERIES, AssetType.VOD, AssetType.CHANNEL)

val AssetType.isAllowedFavoriteType: Boolean
    get() = this in allowedFavoriteTypes
