/*
 * Because this is an object, every caller that passes this text layout callback shares one
 * instance.
 */
package com.brarono.andrometv.compose.android.components.external

import androidx.compose.ui.text.TextLayoutResult

// Ignores the text layout result.
internal object TextOrHideTextOrHideClosure3: (TextLayoutResult) -> Unit {
    override fun invoke(it: TextLayoutResult) {}
}
