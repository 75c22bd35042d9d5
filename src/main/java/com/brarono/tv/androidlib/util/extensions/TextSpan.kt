/*
 * Pieces of a string tagged by style; highlight emits only Normal and Highlighted pieces.
 */
package com.brarono.tv.androidlib.util.extensions

sealed interface TextSpan {
    val text: String

    data class StrikeThrough(override val text: String) : TextSpan

    data class Highlighted(override val text: String) : TextSpan

    data class Normal(override val text: String) : TextSpan
}
