/*
 * Clamps each new field value to maxTextLength before storing it; for example, with a limit of 5,
 * "abcdefg" becomes "abcde".
 */
package com.brarono.andrometv.compose.android.screens.dialog

import androidx.compose.runtime.MutableState

internal class TextInputDialogTextInputDialogClosure1x1x1x1x1(
    private val maxTextLength: Int,
    private val currentText: MutableState<String>
) : (String) -> Unit {

    override fun invoke(text: String) {
        currentText.value = text.take(maxTextLength)
    }
}
