package com.brarono.tv.androidlib.data.history

import be.brarono.models.AssetType
import be.brarono.models.BookmarkElement

import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.asset.isAllowedBookmarkType
import com.brarono.tv.androidlib.util.AdultManager

/**
 * Checks whether [this] [BookmarkElement] is for [type] and [id]. The [id] is compared ignoring case.
 */
fun BookmarkElement.forAsset(type: AssetType?, id: String?): Boolean {
    // A null type or id never matches; the id comparison ignores case, so "abc" matches "ABC".
    return type != null && id != null && type == assetType && id.equals(assetId, ignoreCase = true)
}

/**
 * Checks whether the position of [this] [BookmarkElement] is still below the maximum bookmark threshold.
 */
fun BookmarkElement.isPartial(): Boolean =
    size > 0 && position < size * GlobalSettingsManager.bookmarksMaximumPercent

/**
 * Checks if [this] [BookmarkElement] is for the series with the given [seriesId].
 */
fun BookmarkElement.isSameSeries(seriesId: String?): Boolean {
    // An empty seriesId on the bookmark never matches, so two empty series ids are not treated as
    // the same series.
    return seriesId != null && !this.seriesId.isNullOrEmpty() && this.seriesId == seriesId
}

/**
 * Checks whether [this] [BookmarkElement] can continue watching with the Continue watching button from the Asset card.
 */
fun BookmarkElement?.canContinueWatching(): Boolean {
    // A missing bookmark counts as not resumable.
    return this?.isPartial() ?: false
}

/**
 * Filter for the matching [BookmarkElement] with the given [type] and [id].
 *
 * We need this because [BookmarkElement.assetId] is not unique enough, so we take from the [List] of all bookmarks the one that
 * matches [type] and [id].
 *
 * @param type is the medium type that can be a movie or episode.
 * @param id is the unique identifier of medium.
 * @param isAdultAsset indicates if the asset is for adult only, if not you will get a [BookmarkElement].
 * However if the content is for adult only and adult mode is off, you get a 'null' reference for safety reasons.
 */
fun List<BookmarkElement>?.findBookmark(type: AssetType?, id: String?, isAdultAsset: Boolean): BookmarkElement? {
    return when {
        // The adult and allowed-type gates come before the lookup, so a stored bookmark is hidden
        // when adult mode is off or the type is not bookmarkable.
        type == null || id == null || (isAdultAsset && !AdultManager.inAdultMode) || !type.isAllowedBookmarkType -> null
        else -> this?.firstOrNull { it.forAsset(type, id) }
    }
}

/**
 * Gets the progress position from the [BookmarkElement].
 */
val BookmarkElement.progress: Float
    get() = if (size != 0L) position.toFloat() / size.toFloat() else 0F
