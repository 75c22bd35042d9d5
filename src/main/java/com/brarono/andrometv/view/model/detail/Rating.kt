/*
 * Holds two scores and treats only values above zero as valid, so zero or negative counts as
 * missing.
 */
package com.brarono.andrometv.view.model.detail

data class Rating(
    val imdbScore: Int,
    val operatorScore: Int,
) {
    val hasRating: Boolean
        get() = hasValidImdbScore || hasValidStars

    val hasValidImdbScore: Boolean
        get() = imdbScore > 0

    val hasValidStars: Boolean
        get() = operatorScore > 0
}
