/*
 * Collects fixed sizes and colors shared across screens, plus text field colors derived from the
 * current palette.
 */
package com.brarono.andrometv.compose.android.theme

import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object AppStyle {

    val bodyMargin = 20.dp

    val tabIndicatorHeight = 2.dp

    val buttonHeight = 32.dp

    val iconSize = 24.dp

    val tabHeight = 48.dp

    /**
     * The leading 0x80 alpha byte draws this gray at about half opacity.
     */
    val disabledPlayButtonColor = Color(0x80AAAAAA)

    /**
     * The getter is composable because TextFieldDefaults.colors must run in composition, so a
     * fresh color set is built on each read, and colors not passed here keep the Material
     * defaults. The container uses the dialog background in both focus states; only the indicator
     * changes, from inactive to neutral, on focus.
     */
    val textFieldColors: TextFieldColors
        @Composable get() = TextFieldDefaults.colors(
            focusedTextColor = currentAppColors.neutral,
            unfocusedTextColor = currentAppColors.neutral,
            focusedContainerColor = currentAppColors.dialogBackground,
            unfocusedContainerColor = currentAppColors.dialogBackground,
            focusedIndicatorColor = currentAppColors.neutral,
            unfocusedIndicatorColor = currentAppColors.neutralInactive,
            cursorColor = currentAppColors.accent,
            selectionColors = TextSelectionColors(
                handleColor = currentAppColors.accent,
                backgroundColor = currentAppColors.accent.copy(alpha = 0.4f)
            )
        )
}
