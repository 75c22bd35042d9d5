/*
 * Draws a play icon button followed by a one-line label, with both tinted in the accent color when
 * enabled and in a fixed disabled color otherwise. The caller's modifier and click handler go only
 * on the icon button, so the label sits outside the clickable area. Two previews render the
 * enabled and disabled states inside Theme.
 */
package com.brarono.andrometv.compose.android.components.buttons

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource

import com.brarono.andrometv.compose.android.R
import com.brarono.andrometv.compose.android.components.external.TextOrHide
import com.brarono.andrometv.compose.android.theme.AppStyle
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle
import com.brarono.tv.androidlib.core.util.translation.Translation

@Composable
fun PlayButton(
    isEnabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // One tint is shared by the icon and the label, so both switch color together when isEnabled
    // changes.
    val tint = if (isEnabled) {
        currentAppColors.accent
    } else {
        AppStyle.disabledPlayButtonColor
    }

    Row(verticalAlignment = Alignment.CenterVertically) {
        // Passing enabled = isEnabled makes the button ignore clicks while disabled, on top of the
        // color change.
        IconButton(
            modifier = modifier,
            onClick = onClick,
            enabled = isEnabled
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_play),
                contentDescription = null,
                tint = tint,
            )
        }
        // In inspection mode, such as a preview, an empty string is passed instead of reading
        // Translation.detailBtnWatchNow.
        TextOrHide(if (LocalInspectionMode.current) "" else Translation.detailBtnWatchNow, tint, currentAppFontStyle.button, maxLines = 1)
    }
}

@AndroidThemePreview
@Composable
private fun PlayButtonEnabledPreview() {
    Theme {
        PlayButton(true, {})
    }
}

@AndroidThemePreview
@Composable
private fun PlayButtonDisabledPreview() {
    Theme {
        PlayButton(false, {})
    }
}
