/*
 * Immutable actor and director name lists for a detail view.
 */
package com.brarono.andrometv.view.model.detail

import kotlinx.collections.immutable.ImmutableList

data class Credits(
    val actors: ImmutableList<String>,
    val directors: ImmutableList<String>
) {
    /**
     * True if either list has at least one name, so two empty lists give false.
     */
    val hasCredits: Boolean
        get() = actors.isNotEmpty() || directors.isNotEmpty()
}
