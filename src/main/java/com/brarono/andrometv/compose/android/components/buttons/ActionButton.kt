/*
 * Draws an outlined button at the theme's fixed height with a single-line label, optionally
 * preceded by an icon; icon and label share one neutral color, and two themed previews render it
 * with and without an icon.
 */
package com.brarono.andrometv.compose.android.components.buttons

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.brarono.andrometv.compose.android.R
import com.brarono.andrometv.compose.android.components.external.Text
import com.brarono.andrometv.compose.android.theme.AppStyle
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle

/**
 * A top-level val is evaluated once when the file's class initializes, not on each composition,
 * and the icon and the label share it.
 */
private val buttonColor = currentAppColors.neutral

/**
 * icon is a drawable resource id, and null leaves only the label in the row; the fixed height is
 * chained after the caller's modifier.
 */
@Composable
fun ActionButton(
    text: String,
    icon: Int? = null,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) =
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.height(AppStyle.buttonHeight),
    ) {
        // Items sit 6dp apart and are centered vertically, so the 20dp icon lines up with the
        // text.
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            icon?.let {
                // A null contentDescription leaves the label text as the only thing accessibility
                // services read.
                Icon(
                    painter = painterResource(it),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = buttonColor,
                )
            }
            // A long label is cut to one line ending in an ellipsis instead of wrapping past the
            // fixed button height.
            Text(
                text = text,
                style = currentAppFontStyle.button,
                color = buttonColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }

/**
 * Label-only preview, wrapped in Theme so the theme's colors and fonts resolve.
 */
@Composable
private fun ActionButtonNoIconPreview() =
    Theme {
        ActionButton(
            text = "2.0K",
            onClick = { },
        )
    }

/**
 * Preview with a drawable icon, for checking spacing, size and tint next to the label.
 */
@Composable
private fun ActionButtonsWithIconPreview() =
    Theme {
        ActionButton(
            icon = R.drawable.ic_thumbsup,
            text = "2.0K",
            onClick = { },
        )
    }
