/*
 * Appends the given text unchanged to an AnnotatedString builder, using one shared stateless
 * object for every call.
 */
package com.brarono.andrometv.compose.android.screens.player

import androidx.compose.ui.text.AnnotatedString

internal object AutoplayScreenAutoplayMetaInfoClosure1x1x1: (AnnotatedString.Builder, String) -> Unit {
    override fun invoke(builder: AnnotatedString.Builder, text: String) {
        builder.append(text)
    }
}
