/*
 * Wraps the Material 3 tab with a one-line, ellipsized label in the app's menu font, colored by
 * whether the tab is selected.
 */
package com.brarono.andrometv.compose.android.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow

import com.brarono.andrometv.compose.android.components.external.Text
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle

@Composable
fun Tab(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Selected tabs use the neutral color and unselected tabs the inactive neutral color. The
    // color is set on the Text itself.
    val color = when (selected) {
        true -> currentAppColors.neutral
        false -> currentAppColors.neutralInactive
    }

    // The fully qualified name calls the Material 3 Tab instead of this function of the same name.
    androidx.compose.material3.Tab(
        selected = selected,
        onClick = onClick,
        modifier = modifier,
        text = {
            Text(
                text = text,
                style = currentAppFontStyle.menu,
                color = color,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        },
    )
}
