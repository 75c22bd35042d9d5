package com.brarono.tv.androidlib.data.history

import be.brarono.models.AssetType
import be.brarono.models.FavoriteElement

import com.brarono.tv.androidlib.data.asset.isAllowedFavoriteType
import com.brarono.tv.androidlib.util.AdultManager

/**
 * Checks whether [this] [FavoriteElement] is for [type] and [id]. The [id] is compared ignoring case.
 */
fun FavoriteElement.forAsset(type: AssetType?, id: String?): Boolean {
    // A null type or id never matches; the id comparison ignores case.
    return type != null && id != null && type == assetType && id.equals(assetId, ignoreCase = true)
}

/**
 * Returns whether the asset is in the favorites list. Returns false if [isAdultAsset] is true and the user is not in Adult Mode.
 *
 * @param type is the medium type.
 * @param id is the unique identifier of medium.
 * @param isAdultAsset indicates if the asset is for adults only.
 *
 * @return @true if the favorite is set otherwise return @false
 */
fun List<FavoriteElement>?.isFavorite(type: AssetType?, id: String?, isAdultAsset: Boolean): Boolean {
    val fav = this?.findFavorite(type, id)
    // The adult check runs after the lookup and only for adult assets, so non-adult favorites
    // ignore adult mode.
    return fav != null && if (isAdultAsset) AdultManager.inAdultMode else true
}

/**
 * Filter for the matching [FavoriteElement] with the given [type] and [id].
 *
 * We need this because [FavoriteElement.assetId] is not unique enough,
 * so we take from the [List] of all favorites the one that matches [type] and [id].
 *
 * @param type is the medium type.
 * @param id is the unique identifier of medium.
 */
fun List<FavoriteElement>?.findFavorite(type: AssetType?, id: String?): FavoriteElement? {
    return when {
        // There is no adult-mode gate here, unlike findBookmark; isFavorite applies it separately.
        type == null || id == null || !type.isAllowedFavoriteType -> null
        else -> this?.firstOrNull { it.forAsset(type, id) }
    }
}
