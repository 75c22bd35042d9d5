/*
 * Wraps the Material 3 FilledTonalButton with app colors and dimension-resource padding.
 * FilledButtonStyle chooses the container color, and the caller's RowScope content is passed
 * through unchanged.
 */
package com.brarono.andrometv.compose.android.components.buttons

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource

import com.brarono.andrometv.compose.android.R
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.compose.android.theme.currentAppColors

@Composable
fun FilledButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    buttonStyle: FilledButtonStyle = FilledButtonStyle.Default,
    content: @Composable RowScope.() -> Unit
) {
    // The when has no else branch, so adding a FilledButtonStyle value fails to compile until it
    // gets a color here.
    val accent = when (buttonStyle) {
        FilledButtonStyle.Default -> currentAppColors.accent
        FilledButtonStyle.Dangerous -> currentAppColors.error
    }
    val values = PaddingValues(
        horizontal = dimensionResource(id = R.dimen.button_padding_horizontal),
        vertical = dimensionResource(id = R.dimen.button_padding_vertical)
    )
    // Content is drawn in the neutral color while enabled. When disabled, the content takes the
    // accent color, and the disabled container color keeps the Material default.
    FilledTonalButton(
        onClick = onClick,
        modifier = modifier,
        colors = ButtonDefaults.filledTonalButtonColors(
            containerColor = accent,
            contentColor = currentAppColors.neutral,
            disabledContentColor = accent
        ),
        content = content,
        contentPadding = values
    )
}

// region PREVIEW
@PreviewTvDp
@Composable
private fun ButtonPreview() = Theme { FilledButton(onClick = {}) { Text(text = "Button") } }
// endregion
