/*
 * Maps an optional bookmark to a progress factor for display.
 */
package com.brarono.andrometv.view.model.detail

import be.brarono.models.BookmarkElement

import com.brarono.tv.androidlib.data.history.progress

/**
 *
 * Map van een [BookmarkElement] naar een progressiefactor
 *
 **/
object SeriesDetailViewModelProgressClosure : (BookmarkElement?) -> Float {

    override fun invoke(bookmarkElement: BookmarkElement?): Float {
        // A null bookmark yields 0F, the same value as no progress.
        return (bookmarkElement?.progress ?: 0F)
    }
}
