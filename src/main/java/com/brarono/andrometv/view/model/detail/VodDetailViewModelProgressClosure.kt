/*
 * Maps an optional bookmark to its progress value, falling back to 0f when no bookmark is given.
 */
package com.brarono.andrometv.view.model.detail

import be.brarono.models.BookmarkElement
import com.brarono.tv.androidlib.data.history.progress

internal object VodDetailViewModelProgressClosure : (BookmarkElement?) -> Float {
    override fun invoke(element: BookmarkElement?) = element?.progress ?: 0f
}
