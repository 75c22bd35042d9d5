/*
 * Groups the fixed sizes, spacing, colors and text style used by the profile screens in one
 * object. The theme-derived colors and text style are read once, when the object is first
 * accessed, and kept in vals.
 */
package com.brarono.andrometv.compose.android.screens.profile

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle

internal object ProfileStyle {
    val avatarWidth = 110.dp
    val avatarImageSize = 110.dp
    const val avatarImageRoundingPercent = 14
    val createProfileButtonSize = 50.dp

    /**
     * Room for six avatars side by side: 6 × 110.dp = 660.dp.
     */
    val maxWidth = avatarWidth * 6

    val topPadding = 15.dp
    val sidePadding = 10.dp

    val spacing = 20.dp

    val avatarLabelColor = currentAppColors.neutral
    /**
     * Black with ARGB alpha 0x8C out of 0xFF, so the content underneath still shows through.
     */
    val avatarIconOverlayFade = Color(0x8C000000)

    val avatarSelectionColor = currentAppColors.accent

    val backgroundColor = currentAppColors.background

    val settingsTextStyle: TextStyle = currentAppFontStyle.title2.copy(color = currentAppColors.neutral)
}
