/*
 * Groups an optional description, credits and rating, and reports which of them has something to
 * show.
 */
package com.brarono.andrometv.view.model.detail

import com.brarono.tv.androidlib.util.extensions.isNotNullOrEmpty

data class DetailMoreInfo(
    val credits: Credits? = null,
    val rating: Rating? = null,
    val description: String?
) {
    fun hasDescription(): Boolean {
        return description.isNotNullOrEmpty()
    }

    fun hasCredits(): Boolean {
        // Null credits count as absent, and so do credits whose lists are both empty.
        return credits != null && credits.hasCredits
    }

    fun hasRating(): Boolean {
        return rating != null && rating.hasRating
    }

    fun hasContent(): Boolean {
        // True as soon as any one part has content.
        return hasDescription() || hasCredits() || hasRating()
    }
}
