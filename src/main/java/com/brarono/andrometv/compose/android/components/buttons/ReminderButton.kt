/*
 * Draws a clickable reminder toggle made of an icon and a one-line, ellipsized label. The color
 * and text of both depend on whether a reminder is already set. A null hasReminder draws nothing
 * at all. The whole Box is the click target, with an unbounded ripple and the Button role, and the
 * label text doubles as the accessibility click label.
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

import com.brarono.andrometv.compose.android.R
import com.brarono.andrometv.compose.android.components.external.TextOrHide
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle
import com.brarono.tv.androidlib.core.util.translation.Translation

@Composable
fun ReminderButton(
    hasReminder: Boolean?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A null state emits no UI, so the modifier and onClick are never used in that case; callers
    // can pass null to hide the button.
    if (hasReminder == null) return
    val surfaceColor = if (hasReminder) {
        currentAppColors.accent
    } else {
        currentAppColors.neutral
    }
    // One string serves as both the visible label and onClickLabel. For example, true gives the
    // remove-reminder text and false gives the set-reminder text, while inspection mode gets an
    // empty string instead of a Translation read.
    val contentDescription = if (LocalInspectionMode.current) {
        ""
    } else if (hasReminder) {
        Translation.cdDetailRemoveReminderAsset
    } else {
        Translation.cdDetailSetReminderAsset
    }
    // remember keeps the same MutableInteractionSource across recompositions, so ripple state
    // isn't lost. ripple(bounded = false) lets the effect spread past the Box edges.
    Box(
        modifier = modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = ripple(bounded = false),
            onClickLabel = contentDescription,
            role = Role.Button,
            onClick = onClick
        ),
        contentAlignment = Alignment.Center
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The icon has no content description because the label text already describes the
            // action.
            Icon(
                painter = painterResource(R.drawable.ic_reminders),
                contentDescription = null,
                tint = surfaceColor
            )
            TextOrHide(contentDescription, surfaceColor, currentAppFontStyle.label, overflow = TextOverflow.Ellipsis, maxLines = 1)
        }
    }
}

/**
 * The previews cover only the set and not-set states, since null renders nothing.
 */
@AndroidThemePreview
@Composable
private fun ReminderIsSetButtonPreview() {
    Theme {
        ReminderButton(
            hasReminder = true,
            onClick = {},
        )
    }
}

@AndroidThemePreview
@Composable
private fun ReminderNotSetButtonPreview() {
    Theme {
        ReminderButton(
            hasReminder = false,
            onClick = {},
        )
    }
}
