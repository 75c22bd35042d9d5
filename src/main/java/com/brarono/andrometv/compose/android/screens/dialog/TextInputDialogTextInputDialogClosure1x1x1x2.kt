/*
 * Draws the input field's placeholder through TextOrHide. It uses the focused text colour at 40%
 * alpha, so the hint looks dimmer than real input.
 */
package com.brarono.andrometv.compose.android.screens.dialog

import androidx.compose.runtime.Composable

import com.brarono.andrometv.compose.android.components.external.TextOrHide
import com.brarono.andrometv.compose.android.theme.AppStyle
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle

internal class TextInputDialogTextInputDialogClosure1x1x1x2(
    private val placeHolderText: String?,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // placeHolderText may be null and is passed on unchanged.
        TextOrHide(
            placeHolderText,
            AppStyle.textFieldColors.focusedTextColor.copy(alpha = 0.4f),
            currentAppFontStyle.text
        )
    }
}
