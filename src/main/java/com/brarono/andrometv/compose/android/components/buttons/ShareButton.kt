/*
 * Draws a clickable share control: a share icon tinted with the neutral app color, followed by a
 * one-line label, both centered in a Box that takes the click with button semantics and an
 * unbounded ripple. The visible label and the accessibility click label use the same translated
 * string, and both switch to an empty string in inspection mode. A private preview shows it inside
 * the app Theme.
 */
package com.brarono.andrometv.compose.android.components.buttons

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.ripple
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview

import com.brarono.andrometv.compose.android.R
import com.brarono.andrometv.compose.android.components.external.TextOrHide
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle
import com.brarono.tv.androidlib.core.util.translation.Translation

@Composable
fun ShareButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Read once so that the click label and the visible text make the same preview check.
    val inspectionMode = LocalInspectionMode.current

    Box(
        modifier = modifier.clickable(
            role = Role.Button,
            interactionSource = remember { MutableInteractionSource() },
            indication = ripple(bounded = false),
            onClick = onClick,
            // Translations are not available in preview/inspection mode
            onClickLabel = if (inspectionMode) "" else Translation.cdShareButton
        ),
        contentAlignment = Alignment.Center
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The icon has no content description, so the Box's click label is what describes the
            // action.
            Icon(
                painter = painterResource(id = R.drawable.ic_share),
                contentDescription = null,
                tint = currentAppColors.neutral
            )
            // Long translations are cut to a single line with an ellipsis.
            TextOrHide(if (inspectionMode) "" else Translation.cdShareButton, currentAppColors.neutral, currentAppFontStyle.label, overflow = TextOverflow.Ellipsis, maxLines = 1)
        }
    }
}

@Preview
@Composable
private fun ShareButtonPreview() {
    Theme {
        ShareButton(onClick = {})
    }
}
