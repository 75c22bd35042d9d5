/*
 * Callback interface that receives updated favorite lists and updated bookmark lists.
 */
package com.brarono.tv.androidlib.data.history

import be.brarono.models.BookmarkElement
import be.brarono.models.FavoriteElement

interface HistoryListener {
    fun updateFavorites(favorites: List<FavoriteElement>)
    fun updateBookmarks(bookmarks: List<BookmarkElement>)
}
