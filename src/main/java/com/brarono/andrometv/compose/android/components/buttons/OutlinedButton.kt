/*
 * Draws an app-styled outlined button on top of the Material 3 one. It picks a single color from
 * the enabled flag and the style, and uses it for the label, the disabled label and the outline.
 * Padding and outline width come from dimension resources. A ComposeView extension hosts the
 * button with a text label inside Theme, and four previews render the enabled, accent, disabled
 * and dangerous states.
 */
package com.brarono.andrometv.compose.android.components.buttons

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview

import com.brarono.andrometv.compose.android.R
import com.brarono.andrometv.compose.android.components.external.Text
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle

@Composable
fun OutlinedButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    buttonStyle: OutlinedButtonStyle = OutlinedButtonStyle.Default,
    isEnabled: Boolean = true,
    content: @Composable RowScope.() -> Unit
) {
    // The disabled check runs before the style, so a disabled Dangerous or Accent button still
    // gets the disabled color.
    val color = if (isEnabled.not()) {
        currentAppColors.disabled
    } else {
        // The when has no else branch, so a new OutlinedButtonStyle entry will not compile until
        // it gets a color here.
        when (buttonStyle) {
            OutlinedButtonStyle.Default -> currentAppColors.neutral
            OutlinedButtonStyle.Dangerous -> currentAppColors.error
            OutlinedButtonStyle.Accent -> currentAppColors.accent
        }
    }

    // Used as contentPadding, so this space sits inside the outline around the label.
    val paddingValues = PaddingValues(
        horizontal = dimensionResource(id = R.dimen.button_padding_horizontal),
        vertical = dimensionResource(id = R.dimen.button_padding_vertical)
    )

    // Fully qualified so it calls the Material 3 composable, not this function of the same name.
    // Content and disabled content share one color, so Material's own disabled tint is not
    // applied. The border takes the same color because a BorderStroke does not follow the enabled
    // state.
    androidx.compose.material3.OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        enabled = isEnabled,
        colors = ButtonDefaults.outlinedButtonColors(
            contentColor = color,
            disabledContentColor = color
        ),
        border = BorderStroke(
            width = dimensionResource(id = R.dimen.button_outline_thickness),
            color = color
        ),
        contentPadding = paddingValues,
        content = content
    )
}

/**
 * Each call replaces the view's whole content. The button is always enabled and uses the default
 * modifier, and the style defaults to Accent rather than Default.
 */
fun ComposeView.showOutlinedButton(
    text: String,
    buttonStyle: OutlinedButtonStyle = OutlinedButtonStyle.Accent,
    onClick: () -> Unit
) {
    setContent {
        Theme {
            OutlinedButton(
                onClick = onClick,
                buttonStyle = buttonStyle
            ) {
                Text(
                    text = text,
                    style = currentAppFontStyle.button
                )
            }
        }
    }
}

/**
 * Each preview shows one state on a white background.
 */
@Preview(
    showBackground = true,
    backgroundColor = 0xFFFFFFFF
)
@Composable
private fun OutlinedButtonEnabledPreview() {
    Theme {
        OutlinedButton(
            onClick = {},
            isEnabled = true
        ) {
            Text(
                text = "Label",
                style = currentAppFontStyle.button
            )
        }
    }
}

@Preview(
    showBackground = true,
    backgroundColor = 0xFFFFFFFF
)
@Composable
private fun OutlinedButtonAccentPreview() {
    Theme {
        OutlinedButton(
            onClick = {},
            buttonStyle = OutlinedButtonStyle.Accent
        ) {
            Text(
                text = "Label",
                style = currentAppFontStyle.button
            )
        }
    }
}

@Preview(
    showBackground = true,
    backgroundColor = 0xFFFFFFFF
)
@Composable
private fun OutlinedButtonDisabledPreview() {
    Theme {
        OutlinedButton(
            onClick = {},
            isEnabled = false
        ) {
            Text(
                text = "Label",
                style = currentAppFontStyle.button
            )
        }
    }
}

@Preview(
    showBackground = true,
    backgroundColor = 0xFFFFFFFF
)
@Composable
private fun OutlinedButtonDangerousPreview() {
    Theme {
        OutlinedButton(
            onClick = {},
            buttonStyle = OutlinedButtonStyle.Dangerous
        ) {
            Text(
                text = "Label",
                style = currentAppFontStyle.button
            )
        }
    }
}
