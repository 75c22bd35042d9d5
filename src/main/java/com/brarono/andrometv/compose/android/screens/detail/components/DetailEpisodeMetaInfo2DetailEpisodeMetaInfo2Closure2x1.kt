/*
 * Appends each given string to the AnnotatedString builder unchanged, adding no styling, as a
 * two-argument function object.
 */
package com.brarono.andrometv.compose.android.screens.detail.components

import androidx.compose.ui.text.AnnotatedString

internal object DetailEpisodeMetaInfo2DetailEpisodeMetaInfo2Closure2x1: (AnnotatedString.Builder, String) -> Unit {
    override fun invoke(annotatedBuilder: AnnotatedString.Builder, it: String) { annotatedBuilder.append(it) }
}
