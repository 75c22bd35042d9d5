/*
 * Shared layout values for the detail screen. The landscape weights 4 and 6 sum to 10, so together
 * they split space 40/60. The icon size is taken from the app-wide style.
 */
package com.brarono.andrometv.compose.android.screens.detail

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.brarono.andrometv.compose.android.theme.AppStyle

object DetailStyle {
    const val infoSectionWeightLandscape: Float = 4f
    const val posterWeightLandscape: Float = 6f

    val buttonSpacing: Dp = 8.dp
    val iconSpacing: Dp = 8.dp
    val detailIconSize: Dp = AppStyle.iconSize
    val maxMoreInfoWidth: Dp = 500.dp
    val metaInfoSeparatorColor: Color = Color(0xFF667182.toInt())
}
