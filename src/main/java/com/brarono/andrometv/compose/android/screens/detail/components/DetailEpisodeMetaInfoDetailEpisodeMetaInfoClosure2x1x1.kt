/*
 * Adds the string to the AnnotatedString builder as it is, with no spans or styles applied.
 */
package com.brarono.andrometv.compose.android.screens.detail.components

import androidx.compose.ui.text.AnnotatedString

internal object DetailEpisodeMetaInfoDetailEpisodeMetaInfoClosure2x1x1: (AnnotatedString.Builder, String) -> Unit {
    override fun invoke(annotatedBuilder: AnnotatedString.Builder, it: String) { annotatedBuilder.append(it) }
}
