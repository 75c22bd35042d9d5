/*
 * Draws a drawable resource as a Material 3 icon whose size is always set from the app style's
 * icon size, so callers choose only the tint and other modifiers.
 */
package com.brarono.andrometv.compose.android.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import com.brarono.andrometv.compose.android.theme.AppStyle

@Composable
fun MetaIcon(
    @DrawableRes drawable: Int,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = Color.Unspecified,
) {
    // A tint of Color.Unspecified, the default, makes the Material 3 Icon keep the drawable's own
    // colors.
    Icon(
        painter = painterResource(id = drawable),
        contentDescription = contentDescription,
        modifier = modifier.size(AppStyle.iconSize),
        tint = tint,
    )
}
