/*
 * Wraps the two dialog actions: confirm is drawn as a default-style filled button and cancel as a
 * default-style outlined button. Both pass the click handler and modifier straight through and
 * show the given text in the theme's button font, so the pair differ only in button style.
 */
package com.brarono.andrometv.compose.android.components.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.brarono.andrometv.compose.android.components.buttons.FilledButton
import com.brarono.andrometv.compose.android.components.buttons.FilledButtonStyle
import com.brarono.andrometv.compose.android.components.buttons.OutlinedButton
import com.brarono.andrometv.compose.android.components.buttons.OutlinedButtonStyle
import com.brarono.andrometv.compose.android.components.external.Text
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle

@Composable
fun DialogConfirmButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    FilledButton(
        onClick = onClick,
        modifier = modifier,
        buttonStyle = FilledButtonStyle.Default
    ) {
        Text(text = text, style = currentAppFontStyle.button)
    }
}

@Composable
fun DialogCancelButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        buttonStyle = OutlinedButtonStyle.Default
    ) {
        Text(text = text, style = currentAppFontStyle.button)
    }
}
