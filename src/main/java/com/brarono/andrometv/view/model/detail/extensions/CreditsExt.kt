/*
 * Splits a credit list into actors and directors using the library's actors and directors
 * extensions, drops null entries, and freezes both results as immutable lists.
 */
package com.brarono.andrometv.view.model.detail.extensions

import be.brarono.models.Credit

import com.brarono.andrometv.view.model.detail.Credits
import com.brarono.tv.androidlib.data.asset.actors
import com.brarono.tv.androidlib.data.asset.directors

import kotlinx.collections.immutable.toImmutableList

internal fun List<Credit>.toDetailInfoCredits(): Credits {
    return Credits(
        actors = actors.filterNotNull().toImmutableList(),
        directors = directors.filterNotNull().toImmutableList(),
    )
}
