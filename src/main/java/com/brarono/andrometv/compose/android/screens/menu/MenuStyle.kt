/*
 * Menu sizes; the icon size reuses AppStyle.iconSize, so it follows any change to the shared
 * style.
 */
package com.brarono.andrometv.compose.android.screens.menu

import androidx.compose.ui.unit.dp
import com.brarono.andrometv.compose.android.theme.AppStyle

object MenuStyle {
    val menuIconSize = AppStyle.iconSize
    val moreMenuHeight = 40.dp
}
