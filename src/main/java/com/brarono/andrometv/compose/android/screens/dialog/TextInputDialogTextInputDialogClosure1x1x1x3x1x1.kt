/*
 * Confirm action: it reads the shared state when invoked, not when built, so onConfirm receives
 * the latest text.
 */
package com.brarono.andrometv.compose.android.screens.dialog

import androidx.compose.runtime.MutableState

internal class TextInputDialogTextInputDialogClosure1x1x1x3x1x1(
    private val onConfirm: (String) -> Unit,
    private val currentText: MutableState<String>
) : () -> Unit {

    override fun invoke() {
        onConfirm(currentText.value)
    }
}
